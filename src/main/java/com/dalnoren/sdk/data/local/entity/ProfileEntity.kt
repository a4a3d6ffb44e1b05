/*
 * Stored profiles: the current user's own profile (one row) and other users' profiles.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The CurrentUserProfile; blockedProfiles holds the blocked user ids. */
@Entity(tableName = "current_user_profile")
data class CurrentUserProfileEntity(
    @PrimaryKey val userId: String,
    val nickname: String,
    val pictureUrl: String? = null,
    val bio: String? = null,
    val postsFeedDescendingId: String? = null,
    val postsFeedAscendingId: String? = null,
    val gamificationLevelIndex: Int? = null,
    val messageCount: Int? = null,
    val creationDate: Long? = null,
    /** Profile.Tag names. */
    val tags: List<String> = emptyList(),
    val gamificationScore: Int? = null,
    val originalNickname: String? = null,
    val email: String? = null,
    val notSeenNotificationsCount: Int = 0,
    val blockedProfiles: List<String> = emptyList(),
    val hasSeenOnboarding: Boolean = true,
    val hasAcceptedCgu: Boolean = false,
    val hasConfirmedNickname: Boolean = false,
    val hasConfirmedBio: Boolean = false,
    val hasConfirmedPicture: Boolean = false,
    val isGuest: Boolean = true,
    val needMigration: Boolean = false,
    val entitlements: List<String> = emptyList(),
    val clientUserId: String? = null,
)

/** An OtherUserProfile. */
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey val userId: String,
    val nickname: String,
    val pictureUrl: String? = null,
    val bio: String? = null,
    val postsFeedDescendingId: String? = null,
    val postsFeedAscendingId: String? = null,
    val messageCount: Int? = null,
    val creationDate: Long? = null,
    /** Profile.Tag names. */
    val tags: List<String> = emptyList(),
    val gamificationLevelIndex: Int? = null,
    val clientUserId: String? = null,
)
