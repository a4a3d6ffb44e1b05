/*
 * Supplies the default info settings icon as a painter built from the Material outlined Info
 * vector, and is called like a function from composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/** Default settings icon for the info option. */
internal object OctopusIconsDefaultsSettings3 {

    /**
     * @return The info settings icon painter.
     */
    @Composable
    operator fun invoke(): VectorPainter {
        // Remembered, so recomposition reuses this painter instead of building a new one.
        return rememberVectorPainter(Icons.Outlined.Info)
    }
}
