/*
 * Wraps the Material filled MoreVert vector in a VectorPainter; rememberVectorPainter keeps the
 * painter across recompositions, so invocation must happen in a composable.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

internal object OctopusIconsDefaultsIconsMoreVert {
    @Composable
    operator fun invoke(): VectorPainter =
        rememberVectorPainter(Icons.Default.MoreVert)
}
