/*
 * One notification row: the first author's avatar, the text (its markdown bold kept) with how long
 * ago it came, and, when the notification points at a content, an arrow. Unread rows are tinted.
 * Tapping the row selects it; tapping the arrow runs its action.
 */
package com.dalnoren.sdk.ui.notifications.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusAvatar
import com.dalnoren.sdk.ui.components.OctopusIconButton
import com.dalnoren.sdk.ui.utils.buildAnnotatedString
import com.dalnoren.sdk.ui.utils.getElapsedTime

/**
 * onSelect receives the notification itself, while onActionClick takes no argument, so the caller
 * binds the action it runs.
 */
@Composable
internal fun NotificationItem(
    notification: Notification,
    onSelect: (Notification) -> Unit,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With an empty authors list, author is null and the avatar gets a null nickname and a null
    // picture.
    val author = notification.authors.firstOrNull()
    // The background comes before clickable, so the tap ripple draws over the unread tint. The
    // padding comes after it, so the whole padded row is the tap target.
    Row(
        modifier = modifier
            .background(if (notification.isRead) OctopusTheme.colorScheme.background else OctopusTheme.colorScheme.primaryLow)
            .clickable { onSelect(notification) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OctopusAvatar(nickname = author?.nickname, avatar = author?.picture, modifier = Modifier.size(40.dp))
        // Weight 1 gives the text column the width left beside the 40 dp avatar and the arrow, so
        // both keep their sizes.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Markdown is parsed and linkify is off, and the text is not ellipsized or
            // line-limited.
            Text(
                text = notification.text.buildAnnotatedString(ellipsis = null, linkify = false, markdown = true),
                color = OctopusTheme.colorScheme.gray900,
                style = OctopusTheme.typography.body2,
            )
            // The elapsed time counts from updateDate, so a notification that was updated shows
            // its latest time.
            Text(
                text = notification.updateDate.getElapsedTime(),
                color = OctopusTheme.colorScheme.gray500,
                style = OctopusTheme.typography.caption1,
            )
        }
        // The arrow is a separate tap target from the row: it runs onActionClick rather than
        // onSelect, and it shows only when an action exists.
        if (notification.action != null) {
            OctopusIconButton(icon = OctopusTheme.icons.cellNavIndicator(), onClick = onActionClick, modifier = Modifier.size(24.dp))
        }
    }
}
