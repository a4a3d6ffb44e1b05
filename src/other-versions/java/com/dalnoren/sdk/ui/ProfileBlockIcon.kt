/*
 * Turns a Material vector icon into a painter that callers get by invoking the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/**
 * [Icons.Filled.Block] painter of the default profile icons.
 */
internal object ProfileBlockIcon {
    /**
     * rememberVectorPainter keeps the same painter across recompositions, so repeated calls do not
     * rebuild the vector.
     */
    @Composable
    operator fun invoke(): VectorPainter = rememberVectorPainter(Icons.Filled.Block)
}
