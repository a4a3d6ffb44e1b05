/*
 * Supplies the default account settings icon as a painter built from the Material outlined
 * AccountCircle vector, and is called like a function from composable code.
 */
package com.dalnoren.sdk.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/** Default settings icon for the account option. */
internal object OctopusIconsDefaultsSettings1 {

    /**
     * @return The account settings icon painter.
     */
    @Composable
    operator fun invoke(): VectorPainter {
        // rememberVectorPainter keeps the same painter across recompositions.
        return rememberVectorPainter(Icons.Outlined.AccountCircle)
    }
}
