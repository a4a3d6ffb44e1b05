/*
 * Wraps the Material outlined Flag vector, not the filled one, in a VectorPainter that
 * rememberVectorPainter keeps across recompositions of the calling composable.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

internal object OctopusIconsDefaultsIconsFlag {
    @Composable
    operator fun invoke(): VectorPainter =
        rememberVectorPainter(Icons.Outlined.Flag)
}
