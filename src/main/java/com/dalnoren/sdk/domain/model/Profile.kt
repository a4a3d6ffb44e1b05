/*
 * Full user profile that joins the minimal and public profile shapes and adds feeds, counts and
 * tags. It also sets the rules for whether the current user may report or block this profile.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

interface Profile :
    MinimalProfile,
    OctopusProfile {

    override val bio: String?

    val postsFeeds: OctopusItem.Feeds
    val messageCount: Int?
    val creationDate: Date?
    val gamificationScore: Int? get() = null

    val hasPicture get() = picture != null

    /**
     * Reporting needs only a non-null current user profile.
     */
    fun canBeReported(currentUserProfile: CurrentUserProfile?) =
        currentUserProfile != null

    // Admins can never be blocked, and a profile already blocked can't be blocked again.
    fun canBeBlocked(currentUserProfile: CurrentUserProfile?) =
        currentUserProfile != null &&
            !isBlocked(currentUserProfile.blockedProfiles) &&
            !tags.contains(Tag.ADMIN)

    enum class Tag {
        ADMIN,
    }
}
