/*
 * Wraps the Material outlined CheckCircleOutline vector in a VectorPainter; because
 * rememberVectorPainter remembers the painter across recompositions, the object can only be
 * invoked from composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircleOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

internal object OctopusIconsDefaultsPollCheckCircleOutline {
    @Composable
    operator fun invoke(): VectorPainter =
        rememberVectorPainter(Icons.Outlined.CheckCircleOutline)
}
