/*
 * A row of text tabs over the content of the selected one. The selection starts at
 * initialTabIndex (and restarts there when that index changes), survives recreation, and moves
 * when a tab is tapped.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

/**
 * tabContent gets the selected index. That index starts at initialTabIndex and otherwise only ever
 * takes the position of a tapped tab in tabs.
 */
@Composable
fun OctopusTabs(
    tabs: List<String>,
    containerModifier: Modifier = Modifier,
    initialTabIndex: Int = 0,
    tabContent: @Composable (tabIndex: Int) -> Unit,
) {
    // The state is keyed on initialTabIndex, so a new initial index drops the saved selection. For
    // example, with tab 1 selected, changing initialTabIndex from 0 to 2 shows tab 2.
    // rememberSaveable keeps the Int across configuration changes.
    var selectedIndex by rememberSaveable(initialTabIndex) { mutableIntStateOf(initialTabIndex) }
    // containerModifier styles the Column that holds both the tab row and the selected content,
    // not the row alone.
    Column(modifier = containerModifier) {
        // The indicator is offset by the same selectedIndex the row receives, so the underline
        // always sits under the selected tab.
        PrimaryTabRow(
            selectedTabIndex = selectedIndex,
            containerColor = OctopusTheme.colorScheme.background,
            contentColor = OctopusTheme.colorScheme.gray900,
            indicator = {
                TabRowDefaults.PrimaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(selectedIndex),
                    color = OctopusTheme.colorScheme.primary,
                )
            },
        ) {
            // Each tab's onClick writes its own position. Tapping the tab that is already selected
            // writes the same value and changes nothing.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = index == selectedIndex,
                    onClick = { selectedIndex = index },
                    text = { Text(text = title, style = OctopusTheme.typography.body2.medium) },
                    selectedContentColor = OctopusTheme.colorScheme.gray900,
                    unselectedContentColor = OctopusTheme.colorScheme.gray500,
                )
            }
        }
        // Only the selected tab's content is composed. Switching tabs removes the previous content
        // from composition, and its plain remembered state is lost.
        tabContent(selectedIndex)
    }
}
