/*
 * Pure helpers that decide where tapping a user profile leads; unifiedProfileActive's result feeds
 * resolveProfileTapTarget.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import com.dalnoren.sdk.ui.OctopusDestination

fun profileDestination(userId: String, currentUserId: String?): OctopusDestination {
    // A null currentUserId never matches a userId, so the result is ProfileSummary.
    return if (userId == currentUserId) {
        OctopusDestination.CurrentUserProfileSummary.Posts
    } else {
        OctopusDestination.ProfileSummary(userId = userId)
    }
}

fun unifiedProfileActive(exposeClientUserId: Boolean, onNavigateToProfileWired: Boolean): Boolean =
    exposeClientUserId && onNavigateToProfileWired

fun resolveProfileTapTarget(
    unifiedActive: Boolean,
    clientUserId: String?,
): ProfileTapTarget = when {
    // Checked first: inactive with a non-null clientUserId still gives NATIVE_PROFILE.
    !unifiedActive -> ProfileTapTarget.NATIVE_PROFILE
    clientUserId != null -> ProfileTapTarget.HOST_CLIENT_PROFILE
    else -> ProfileTapTarget.OCTOPUS_ACTIVITY
}
