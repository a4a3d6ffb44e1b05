/*
 * Turns a Material vector icon into a painter that callers get by invoking the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/**
 * [Icons.Outlined.Flag] painter of the default profile icons.
 */
internal object ProfileFlagIcon {
    /**
     * rememberVectorPainter keeps the same painter across recompositions, so repeated calls do not
     * rebuild the vector.
     */
    @Composable
    operator fun invoke(): VectorPainter = rememberVectorPainter(Icons.Outlined.Flag)
}
