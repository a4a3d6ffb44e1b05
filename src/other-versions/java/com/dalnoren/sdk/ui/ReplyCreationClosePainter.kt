/*
 * Turns a Material vector icon into a painter that callers get by invoking the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/**
 * [Icons.Filled.Close] painter of the default reply creation icons.
 */
internal object ReplyCreationClosePainter {
    /**
     * rememberVectorPainter keeps the same painter across recompositions, so calling this again
     * each frame does not rebuild the vector image.
     */
    @Composable
    operator fun invoke(): VectorPainter = rememberVectorPainter(Icons.Filled.Close)
}
