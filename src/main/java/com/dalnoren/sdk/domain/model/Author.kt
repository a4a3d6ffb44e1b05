package com.dalnoren.sdk.domain.model

/**
 * Represents the author of an object contained in a feed
 *
 * @param userId the unique ID of this user (AKA the server user ID)
 * @param nickname the nickname of the user
 * @param picture the remote url of the picture of the user
 * @param gamificationLevelIndex the index of the gamification level of the user
 * @param tags A list of details revealed by the author which are customized to the app.
 * @param clientUserId the client user ID passed to Octopus at authentication - `null` when not provided
 *
 */
data class Author(
    override val userId: String,
    override val nickname: String,
    override val picture: Resource.Remote?,
    override val gamificationLevelIndex: Int?,
    override val tags: List<Profile.Tag>,
    override val clientUserId: String? = null,
) : MinimalProfile
