/*
 * Wraps the Material filled Close vector in a VectorPainter; rememberVectorPainter keeps the
 * painter across recompositions, so the object must be invoked from composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

internal object OctopusIconsDefaultsIconsClose {
    @Composable
    operator fun invoke(): VectorPainter =
        rememberVectorPainter(Icons.Default.Close)
}
