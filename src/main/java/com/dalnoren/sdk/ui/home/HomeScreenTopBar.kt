/*
 * The home screen's top bar: the logo, or else the title, at the start or centred, with the
 * leading navigation icon when there is a back action. Drawn through the theme's top bar, and
 * not at all while the screen's content is blocked.
 */
package com.dalnoren.sdk.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.NavigationIconType

/**
 * @param logo shown in place of the title when given.
 * @param onBack the navigation icon's action; without it no icon is shown.
 */
internal fun homeScreenTopBar(
    centeredTitle: Boolean,
    leadingNavigationIcon: NavigationIconType?,
    onBack: (() -> Unit)?,
    logo: (@Composable () -> Painter)?,
    titleText: String?,
): @Composable (isTopBarVisible: Boolean) -> Unit = { isTopBarVisible ->
    if (isTopBarVisible) {
        val topAppBar = OctopusTheme.topAppBar
        val title: @Composable () -> Unit = {
            when {
                logo != null -> Image(painter = logo(), contentDescription = titleText, modifier = Modifier.height(32.dp))
                titleText != null -> topAppBar.title(titleText)
            }
        }
        val navigationIcon: @Composable () -> Unit = {
            if (leadingNavigationIcon != null && onBack != null) topAppBar.navigationIcon(leadingNavigationIcon, onBack)
        }
        if (centeredTitle) {
            CenterAlignedTopAppBar(
                title = title,
                modifier = topAppBar.modifier,
                navigationIcon = navigationIcon,
                colors = topAppBar.colors,
            )
        } else {
            TopAppBar(
                title = title,
                modifier = topAppBar.modifier,
                navigationIcon = navigationIcon,
                colors = topAppBar.colors,
            )
        }
    }
}
