/*
 * One group's row: its name and description, then either a check when the row is the selected
 * one of a selection list, or a follow button when the list lets the user follow groups and the
 * group allows it. A tap on the row runs onAction.
 */
package com.dalnoren.sdk.ui.groups.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.groups.components.FollowButton
import com.dalnoren.sdk.ui.medium

/**
 * @param selectable whether the list selects a group (a check marks [isSelected]) rather than
 * following groups (a follow button, for a group whose follow status can change).
 */
@Composable
internal fun GroupItem(
    onAction: () -> Unit,
    topic: OctopusGroup,
    isSelected: Boolean,
    selectable: Boolean,
    onFollowToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onAction)
            .semantics { if (selectable) selected = isSelected }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = topic.name,
                color = OctopusTheme.colorScheme.gray900,
                style = OctopusTheme.typography.body2.medium,
            )
            topic.description?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    color = OctopusTheme.colorScheme.gray500,
                    style = OctopusTheme.typography.caption1,
                    maxLines = 2,
                )
            }
        }
        if (selectable) {
            if (isSelected) {
                Icon(
                    painter = OctopusTheme.icons.groups.selected(),
                    contentDescription = stringResource(R.string.accessibility_common_selected),
                    modifier = Modifier.size(24.dp),
                    tint = OctopusTheme.colorScheme.primary,
                )
            }
        } else if (topic.canChangeFollowStatus) {
            FollowButton(isFollowed = topic.isFollowed, onFollowChanged = onFollowToggle)
        }
    }
}
