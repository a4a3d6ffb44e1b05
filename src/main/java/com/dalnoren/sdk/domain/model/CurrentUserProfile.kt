/*
 * Holds the signed-in user's profile, adding account flags, blocked users, entitlements and
 * field-length limits to the shared Profile fields.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

/**
 * Every parameter has a default, so CurrentUserProfile() builds an empty guest profile with
 * isGuest and hasSeenOnboarding true; as a data class, an updated profile can be made with copy().
 */
data class CurrentUserProfile(
    override val userId: String = "",
    override val nickname: String = "",
    override val picture: Resource? = null,
    override val bio: String? = null,
    override val postsFeeds: OctopusItem.Feeds = OctopusItem.Feeds(),
    override val gamificationLevelIndex: Int? = null,
    override val messageCount: Int? = null,
    override val creationDate: Date? = null,
    override val tags: List<Profile.Tag> = listOf(),
    override val gamificationScore: Int? = null,
    val originalNickname: String? = null,
    val email: String? = null,
    val notSeenNotificationsCount: Int = 0,
    val blockedProfiles: List<BlockedProfile> = listOf(),
    val hasSeenOnboarding: Boolean = true,
    val hasAcceptedCgu: Boolean = false,
    val hasConfirmedNickname: Boolean = false,
    val hasConfirmedBio: Boolean = false,
    val hasConfirmedPicture: Boolean = false,
    val isGuest: Boolean = true,
    val needMigration: Boolean = false,
    val entitlements: Set<String> = setOf(),
    override val clientUserId: String? = null
) : Profile {
    /**
     * A blocked entry carries only the userId.
     */
    data class BlockedProfile(val userId: String)

    companion object {
        const val IMAGE_UPLOAD_QUALITY = 80
        const val IMAGE_UPLOAD_MAX_SIZE = 1500
        /**
         * Inclusive range: a nickname of 3 or 20 characters is inside it, one of 2 or 21 is not.
         */
        val NICKNAME_LENGTH = (3..20)
        /**
         * Starts at 0, so an empty bio is within range; 200 is the inclusive maximum.
         */
        val BIO_LENGTH = (0..200)
    }

}
