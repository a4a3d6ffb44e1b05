/*
 * Helpers that turn profile data into display text for the profile UI.
 */
package com.dalnoren.sdk.ui.profile.common

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.MinimalProfile
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText

/**
 * A null profile means a deleted author and shows that string resource. If the id matches the
 * current user, their current nickname replaces the one stored on the profile.
 */
internal fun MinimalProfile?.getUiNickname(currentUserProfile: CurrentUserProfile?): UiText {
    return if (this == null) {
        UiText.StringResource(R.string.author_deleted)
    } else {
        UiText.DynamicString(
            value = if (userId == currentUserProfile?.userId) currentUserProfile.nickname else nickname
        )
    }
}

/**
 * Strips each line's trailing whitespace, then collapses newline runs to one and trims. For
 * example, "a  \n\n\nb " becomes "a\nb", and a blank bio becomes null.
 */
internal fun Profile.getCleanedBio(): String? =
    bio
        ?.lines()
        ?.joinToString("\n") { it.replace(Regex("\\s+$"), "") }
        ?.replace(Regex("\n{2,}"), "\n")
        ?.trim()
        ?.takeUnless { it.isEmpty() }
