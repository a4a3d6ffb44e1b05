/*
 * A scrollable column at least minHeight pixels tall whose footer, when there is one, stands at
 * the bottom of that height below short content and after the content once it is taller.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity

/**
 * @param scrollModifier the column's modifier, which carries its scroll.
 */
@Composable
internal fun StretchToBottomScrollableColumn(
    footer: (@Composable () -> Unit)?,
    scrollModifier: Modifier,
    minHeight: Int,
    content: @Composable ColumnScope.() -> Unit,
) {
    val minHeightDp = with(LocalDensity.current) { minHeight.toDp() }
    // Inside the scroll the height is unbounded, so the weighted spacer fills up to the minimum.
    Column(modifier = scrollModifier.heightIn(min = minHeightDp)) {
        content()
        if (footer != null) {
            Spacer(Modifier.weight(1f))
            footer()
        }
    }
}
