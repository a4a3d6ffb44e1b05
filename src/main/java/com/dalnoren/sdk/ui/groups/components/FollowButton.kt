/*
 * Renders a group follow toggle. The current state chooses between an outlined unfollow button and
 * a filled follow button, and each one reports the opposite state to the caller. Two previews show
 * both states under the theme.
 */
package com.dalnoren.sdk.ui.groups.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusButtonDefaults
import com.dalnoren.sdk.ui.components.OctopusMediumButton
import com.dalnoren.sdk.ui.components.OctopusMediumOutlinedButton

@Composable
internal fun FollowButton(
    isFollowed: Boolean,
    onFollowChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false
) {
    // The button never changes its own state, so the caller must update isFollowed after
    // onFollowChanged; for example, a tap while isFollowed is true sends false.
    if (isFollowed) {
        OctopusMediumOutlinedButton(
            stringResource(R.string.group_action_unfollow),
            onClick = { onFollowChanged(false) },
            modifier = modifier,
            loading = loading
        )
    } else {
        // Only this filled variant passes explicit default colors. The loading flag goes to both
        // variants so the caller can show progress in either state.
        OctopusMediumButton(
            stringResource(R.string.group_action_follow),
            onClick = { onFollowChanged(true) },
            modifier = modifier,
            colors = OctopusButtonDefaults.buttonColors(),
            loading = loading
        )
    }
}

/**
 * Previews pass a no-op callback and leave loading false.
 */
@Preview(showBackground = true)
@Composable
private fun FollowButtonNotFollowedPreview() {
    OctopusTheme {
        FollowButton(
            isFollowed = false,
            onFollowChanged = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun FollowButtonFollowedPreview() {
    OctopusTheme {
        FollowButton(
            isFollowed = true,
            onFollowChanged = {},
        )
    }
}
