/*
 * The title of the current user's profile summary: the nickname, at titleAlpha, once the profile is
 * there.
 */
package com.dalnoren.sdk.ui.profile.current.summary

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel.UiState

internal fun ProfileSummaryTitle(
    titleAlpha: Float,
    contentVisible: Boolean,
    state: State<UiState>,
): @Composable () -> Unit = {
    if (contentVisible) {
        Text(
            text = state.value.profile?.nickname.orEmpty(),
            modifier = Modifier.alpha(titleAlpha),
            style = OctopusTheme.typography.title2,
        )
    }
}
