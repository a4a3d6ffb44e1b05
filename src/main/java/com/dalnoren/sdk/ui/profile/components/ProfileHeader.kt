/*
 * The top of a profile page: the avatar, the nickname, the gamification level when the community
 * has one, and the bio. The avatar and the level are tappable when given an action.
 */
package com.dalnoren.sdk.ui.profile.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.profile.common.getCleanedBio

/**
 * Takes a non-null Profile, so a caller must have the profile loaded before composing it. The
 * summary screen shows a progress indicator until then.
 */
@Composable
internal fun ProfileHeader(
    profile: Profile,
    gamification: CommunityConfig.Gamification?,
    onAvatarClick: (() -> Unit)?,
    onLevelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Children are centred and spaced 8dp apart. The padding comes after fillMaxWidth, so it sits
    // inside the full-width area.
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // onAvatarClick is passed on unchanged, so a null action reaches OctopusAvatar as null.
        ProfileAvatar(profile = profile, modifier = Modifier.size(80.dp), onClick = onAvatarClick)
        Text(text = profile.nickname, color = OctopusTheme.colorScheme.gray900, style = OctopusTheme.typography.title1)
        // The level line needs three non-null steps: a gamification config, a level from
        // getGamificationLevel (called with that config as the run receiver), and a name on that
        // level. A null at any step skips the Text. Tapping the level calls onLevelClick.
        gamification?.run { profile.getGamificationLevel() }?.name?.let { level ->
            Text(
                text = level,
                modifier = Modifier.clickable(onClick = onLevelClick),
                color = OctopusTheme.colorScheme.primary,
                style = OctopusTheme.typography.caption1,
            )
        }
        // getCleanedBio decides whether a bio is shown: a null result leaves out the Text.
        profile.getCleanedBio()?.let { bio ->
            Text(
                text = bio,
                color = OctopusTheme.colorScheme.gray700,
                style = OctopusTheme.typography.body2,
                textAlign = TextAlign.Center,
            )
        }
    }
}
