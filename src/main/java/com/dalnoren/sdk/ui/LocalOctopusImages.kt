/*
 * Declares the composition local that passes OctopusImages down the UI tree; Java callers reach it
 * through OctopusImagesKt.
 */
@file:JvmName("OctopusImagesKt")

package com.dalnoren.sdk.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Composition local for the sdk's implementation of the application's images */
val LocalOctopusImages: ProvidableCompositionLocal<OctopusImages?> = staticCompositionLocalOf<OctopusImages?> {
    // With no provider above, a read returns null instead of throwing.
    null
}
