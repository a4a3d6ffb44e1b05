/*
 * The first line of a comment or reply card: the author's nickname (tappable), their tags and
 * gamification level, how long ago it was written, and the "more" button when the card has a menu.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.medium
import com.dalnoren.sdk.ui.utils.toColor

/**
 * @param onMoreClick opens the card's menu; null hides the "more" button.
 */
@Composable
internal fun ResponseHeader(
    author: String,
    tags: List<Profile.Tag>,
    gamificationLevel: CommunityConfig.Gamification.Level?,
    dateText: String,
    onAuthorClick: () -> Unit,
    onMoreClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = author,
            modifier = Modifier.clickable(role = Role.Button, onClick = onAuthorClick),
            style = OctopusTheme.typography.caption1.medium,
            color = OctopusTheme.colorScheme.gray900,
            maxLines = 1,
        )
        tags.forEach { tag ->
            val text = when (tag) {
                Profile.Tag.ADMIN -> stringResource(R.string.profile_tag_admin)
            }
            Badge(text, OctopusTheme.colorScheme.primaryLow, OctopusTheme.colorScheme.primary)
        }
        gamificationLevel?.name?.let { name ->
            val colors = gamificationLevel.colors?.let { if (isSystemInDarkTheme()) it.dark else it.light }
            Badge(
                name,
                colors?.background?.toColor() ?: OctopusTheme.colorScheme.primaryLow,
                colors?.text?.toColor() ?: OctopusTheme.colorScheme.primary,
            )
        }
        Text(
            text = dateText,
            style = OctopusTheme.typography.caption2,
            color = OctopusTheme.colorScheme.gray500,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.weight(1f))
        onMoreClick?.let { ResponseMoreMenuButton(onClick = it) }
    }
}

@Composable
private fun Badge(text: String, background: Color, color: Color) {
    Text(
        text = text,
        modifier = Modifier.background(background, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
        style = OctopusTheme.typography.caption2,
        color = color,
    )
}
