/*
 * Shows a full-height modal bottom sheet with a centered title above a searchable group list,
 * which highlights the current group and reports the tapped one to the caller. Visibility follows
 * the caller's visible flag but is mirrored in a local showSheet state, so hiding can animate the
 * sheet closed before it leaves composition. A dismiss gesture only calls onDismiss, and the
 * caller must then set visible to false for the sheet to close.
 */
package com.dalnoren.sdk.ui.groups.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusModalBottomSheet
import com.dalnoren.sdk.ui.groups.list.GroupsList
import com.dalnoren.sdk.ui.semiBold

/**
 * Modal sheet allowing the user to select a group.
 *
 * @param selectedGroup The currently selected group, if any.
 * @param visible Whether the sheet is visible.
 * @param onGroupSelected Callback invoked when the user selects a group.
 * @param onDismiss Callback invoked when the sheet is dismissed.
 * @param modifier Optional modifier applied to the sheet container.
 */
@Composable
fun GroupSelectionSheet(
    selectedGroup: OctopusGroup?,
    visible: Boolean,
    onGroupSelected: (OctopusGroup) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Skipping the partially expanded state makes the sheet open straight to full expansion and
    // hide() go straight to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Seeded from visible so that a sheet which starts visible shows on first composition without
    // waiting for the effect.
    var showSheet by remember { mutableStateOf(visible) }

    LaunchedEffect(visible) {
        if (visible) {
            showSheet = true
        } else {
            // hide() suspends until the close animation ends, and only then is showSheet cleared,
            // so the sheet animates out before it is removed.
            if (sheetState.isVisible) {
                sheetState.hide()
            }
            showSheet = false
        }
    }

    if (showSheet) {
        OctopusModalBottomSheet(
            onDismissRequest = onDismiss,
            modifier = modifier.fillMaxHeight(),
            sheetState = sheetState
        ) {
            Text(
                text = stringResource(R.string.create_post_groups_picker_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(OctopusTheme.colorScheme.background)
                    .padding(horizontal = 16.dp, vertical = 13.dp),
                color = OctopusTheme.colorScheme.gray900,
                textAlign = TextAlign.Center,
                style = OctopusTheme.typography.body2.semiBold
            )
            // Subscribe icons are turned off here, and a null selectedGroup passes a null id, so
            // no row is marked selected.
            GroupsList(
                modifier = Modifier.fillMaxSize(),
                showSubscribeIcon = false,
                selectedGroupId = selectedGroup?.id,
                isSearchable = true,
                onItemClick = onGroupSelected
            )
        }
    }
}
