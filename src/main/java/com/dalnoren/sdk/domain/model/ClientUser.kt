/*
 * Models a host-app user before Octopus registration: a required, stable userId plus an optional
 * nested profile with nickname, bio and picture.
 */
package com.dalnoren.sdk.domain.model

/**
 * Represents a user that is not yet a registered user on Octopus.
 *
 * @param userId The ID of the user. It must be an unique identifier used to identify a user
 * across your whole service. It is often a primary key / id you already have in your database.
 *
 * **Warning**: This userId must be stable. If your users log in to your app on your web,
 * mobile and desktop apps, you must ensure that the ID is the same across all platforms.
 *
 * @param profile Profile of the user [ClientUser].
 *
 * @see Profile
 */
data class ClientUser(
    val userId: String,
    val profile: Profile? = null,
) {
    /**
     * Every field is nullable with a null default, so an empty Profile() is valid and supplies
     * nothing.
     */
    data class Profile(
        val nickname: String? = null,
        val bio: String? = null,
        val picture: Resource? = null,
    )
}
