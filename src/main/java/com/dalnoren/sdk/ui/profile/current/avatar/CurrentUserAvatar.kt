/*
 * Shows the signed-in user's avatar by observing a Koin-provided view model and passing its
 * profile to ProfileAvatar, which gets a null profile until the first one is emitted.
 */
package com.dalnoren.sdk.ui.profile.current.avatar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.profile.components.ProfileAvatar
import org.koin.compose.viewmodel.koinViewModel

@Composable
public fun CurrentUserAvatar(modifier: Modifier = Modifier) {
    OctopusContent {
        val viewModel = koinViewModel<CurrentUserProfileAvatarViewModel>()
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // updates pause in the background.
        val state by viewModel.state.collectAsStateWithLifecycle()

        ProfileAvatar(
            profile = state.profile,
            modifier = modifier,
            null,
        )
    }
}

@Preview
@Composable
private fun CurrentUserAvatarPreview() {
    OctopusTheme {
        CurrentUserAvatar()
    }
}
