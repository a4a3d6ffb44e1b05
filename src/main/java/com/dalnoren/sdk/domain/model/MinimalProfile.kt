/*
 * The profile fields shown beside any content: id, nickname, picture, level and tags.
 */
package com.dalnoren.sdk.domain.model

interface MinimalProfile {
    val userId: String
    val nickname: String
    val picture: Resource?
    val gamificationLevelIndex: Int?
    val tags: List<Profile.Tag>
    val clientUserId: String?
}

fun MinimalProfile.isBlocked(blockedProfiles: List<CurrentUserProfile.BlockedProfile>): Boolean =
    blockedProfiles.any { it.userId == userId }
