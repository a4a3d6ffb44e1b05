/*
 * Pairs the profile before and after a create or update with an optional gamification action;
 * previousProfile may be null.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.Gamification

data class ProfileUpdateResult(
    val previousProfile: CurrentUserProfile?,
    val newProfile: CurrentUserProfile,
    val gamificationAction: Gamification.Action?,
)
