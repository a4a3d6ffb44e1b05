/*
 * Bundles a top app bar's modifier and colors with slots for the title, the navigation icon (given
 * its type and click callback) and the actions (given content and menu items). The composable
 * OctopusTopAppBar renders a Material 3 top app bar through the configuration in force
 * (OctopusTheme.topAppBar), which a host can replace through LocalOctopusTopAppBar. A second
 * form takes its title and actions as composables and collapses with a scroll behavior.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.ui.OctopusTheme

data class OctopusTopAppBar(
    val modifier: Modifier,
    val title: @Composable (String) -> Unit,
    val navigationIcon: @Composable ((NavigationIconType, () -> Unit) -> Unit),
    val actions: @Composable (@Composable () -> Unit, List<OctopusMenuItem>) -> Unit,
    val colors: TopAppBarColors
)

/**
 * Null unless a host provides its own configuration; [OctopusTheme.topAppBar] then falls back to
 * [OctopusTopAppBarDefaults.topAppBar].
 */
val LocalOctopusTopAppBar: ProvidableCompositionLocal<OctopusTopAppBar?> = staticCompositionLocalOf { null }

/**
 * Draws nothing while [isTopBarVisible] is false. A null [title] or [navigationIcon] leaves that
 * slot empty, and a null [dropdownMenuItems] counts as no menu.
 */
@Composable
fun OctopusTopAppBar(
    navigationIcon: NavigationIconType?,
    title: String?,
    onBack: () -> Unit,
    actions: @Composable () -> Unit,
    dropdownMenuItems: List<OctopusMenuItem>?,
    isTopBarVisible: Boolean,
) {
    if (!isTopBarVisible) return
    val topAppBar = OctopusTheme.topAppBar
    TopAppBar(
        title = { title?.let { topAppBar.title(it) } },
        modifier = topAppBar.modifier,
        navigationIcon = { navigationIcon?.let { topAppBar.navigationIcon(it, onBack) } },
        actions = { topAppBar.actions(actions, dropdownMenuItems.orEmpty()) },
        colors = topAppBar.colors,
    )
}

/**
 * Always shows the back icon; the [title] and [actions] only while [contentVisible], so a screen
 * still loading its content offers nothing but the way back.
 */
@Composable
fun OctopusTopAppBar(
    title: @Composable () -> Unit,
    navigateUp: () -> Unit,
    actions: @Composable () -> Unit,
    scrollBehaviour: TopAppBarScrollBehavior,
    contentVisible: Boolean,
) {
    val topAppBar = OctopusTheme.topAppBar
    TopAppBar(
        title = { if (contentVisible) title() },
        modifier = topAppBar.modifier,
        navigationIcon = { topAppBar.navigationIcon(NavigationIconType.Back, navigateUp) },
        actions = { if (contentVisible) actions() },
        colors = topAppBar.colors,
        scrollBehavior = scrollBehaviour,
    )
}
