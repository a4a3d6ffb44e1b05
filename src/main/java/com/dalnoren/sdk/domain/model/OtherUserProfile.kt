/*
 * Data class for another user's profile whose picture can only be remote; only the id, nickname,
 * bio and client id have defaults.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

data class OtherUserProfile(
    override val userId: String = "",
    override val nickname: String = "",
    override val picture: Resource.Remote? = null,
    override val bio: String? = null,
    override val postsFeeds: OctopusItem.Feeds,
    override val messageCount: Int?,
    override val creationDate: Date?,
    override val tags: List<Profile.Tag>,
    override val gamificationLevelIndex: Int?,
    override val clientUserId: String? = null,
) : Profile
