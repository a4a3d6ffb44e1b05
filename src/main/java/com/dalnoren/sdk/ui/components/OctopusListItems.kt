/*
 * Full-width LazyColumn items shared by the Octopus lists: a centred spinner while a page loads,
 * an error message, and the empty-list placeholder with its icon, text and suggestion buttons.
 */
package com.dalnoren.sdk.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.UiText

fun LazyListScope.octopusLoadingItem() {
    // The contentType strings let the lazy list reuse compositions only between items of the same
    // kind, so a loading row is not recycled into an error or empty row.
    item(contentType = "octopusLoading") {
        // The spinner is 24dp, centred in a full-width box with 16dp padding on every side.
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            OctopusProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }
}

fun LazyListScope.octopusErrorItem(error: UiText) {
    // The message is read from the UiText each time this item composes. The text fills the row's
    // width, so its centred alignment puts it in the middle of the list.
    item(contentType = "octopusError") {
        OctopusError(text = error.asString(), modifier = Modifier.fillMaxWidth())
    }
}

/**
 * [list] pairs each button's text resource with its action; an empty list shows no buttons.
 */
@OptIn(ExperimentalLayoutApi::class)
fun LazyListScope.octopusEmptyItem(
    icon: @Composable () -> Unit,
    @StringRes text: Int,
    list: List<Pair<Int, () -> Unit>>,
) {
    item(contentType = "octopusEmpty") {
        // The icon, text and buttons are stacked and centred, with 16dp gaps between them.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            icon()
            Text(
                text = stringResource(text),
                color = OctopusTheme.colorScheme.gray700,
                style = OctopusTheme.typography.body2,
                textAlign = TextAlign.Center,
            )
            // Buttons wrap onto new lines when they don't fit, with each line centred and 8dp gaps
            // on both axes.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each pair is split into a string resource id and its action. The id goes through
                // stringResource, so it must name a real string resource.
                list.forEach { (buttonText, onClick) ->
                    OctopusMediumOutlinedButton(text = stringResource(buttonText), onClick = onClick)
                }
            }
        }
    }
}
