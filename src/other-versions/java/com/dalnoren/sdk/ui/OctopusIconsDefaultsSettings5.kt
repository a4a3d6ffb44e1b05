/*
 * Supplies the delete account warning icon from a drawable resource instead of a Material vector,
 * so it returns the general Painter type.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/** Default settings icon for the delete account warning. */
internal object OctopusIconsDefaultsSettings5 {

    /**
     * @return The delete account warning icon painter.
     */
    @Composable
    operator fun invoke(): Painter {
        // painterResource has to run during composition.
        return painterResource(R.drawable.ic_octopus_settings_delete_account_warning)
    }
}
