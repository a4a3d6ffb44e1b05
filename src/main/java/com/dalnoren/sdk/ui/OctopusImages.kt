package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/** Class that holds the customizable images and icons for the sdk ui components */
data class OctopusImages(
    val logo: (@Composable () -> Painter)?,
    val icons: OctopusIcons
)
