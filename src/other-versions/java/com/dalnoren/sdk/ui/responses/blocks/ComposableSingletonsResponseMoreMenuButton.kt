/*
 * Holds one reusable composable lambda that draws ResponseMoreMenuButton with a click handler that
 * does nothing.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.runtime.Composable

object ComposableSingletonsResponseMoreMenuButton {
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            ResponseMoreMenuButton(onClick = {})
        }

}
