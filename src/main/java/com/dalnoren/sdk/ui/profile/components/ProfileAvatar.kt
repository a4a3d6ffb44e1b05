/*
 * A profile's avatar: its picture, else its nickname's initial, else the default icon (see
 * OctopusAvatar); a null profile, one not loaded yet, shows the default icon.
 */
package com.dalnoren.sdk.ui.profile.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.ui.components.OctopusAvatar

@Composable
internal fun ProfileAvatar(
    profile: Profile?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    OctopusAvatar(
        nickname = profile?.nickname,
        avatar = profile?.picture,
        modifier = modifier,
        onClick = onClick,
    )
}
