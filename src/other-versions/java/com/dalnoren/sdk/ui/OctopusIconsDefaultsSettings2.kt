/*
 * Supplies the default help settings icon as a painter built from the auto-mirrored outlined
 * HelpOutline vector, and is called like a function from composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/** Default settings icon for the help option. */
internal object OctopusIconsDefaultsSettings2 {

    /**
     * @return The help settings icon painter.
     */
    @Composable
    operator fun invoke(): VectorPainter {
        // The auto-mirrored vector flips in right-to-left layouts, and the painter is remembered
        // across recompositions.
        return rememberVectorPainter(Icons.AutoMirrored.Outlined.HelpOutline)
    }
}
