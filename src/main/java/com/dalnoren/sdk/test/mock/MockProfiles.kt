/*
 * Supplies a fixed roster of other-user profiles for tests, whose random fields are drawn once
 * when the object initializes and then stay the same for the process. Each profile also takes a
 * random posts feed, a random user id and, when the mock community config defines levels, a random
 * gamification level.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.model.Resource
import java.util.Date
import java.util.UUID
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit

object MockProfiles {
    val default = create(
        nickname = "John Doe"
    )

    /**
     * Declared after the default so that the default is already built when this list is
     * initialized; it is always the first entry.
     */
    val all = listOf(
        default,
        create(nickname = "Alice Smith"),
        create(nickname = "Bob Johnson"),
        create(nickname = "Carol Williams"),
        create(nickname = "David Brown")
    )

    /**
     * An empty avatar URL yields no avatar media, and tags are either empty or admin-only, with
     * even odds.
     */
    private fun create(
        nickname: String = "user_${('a'..'z').random()}${('a'..'z').random()}${('a'..'z').random()}",
        bio: String = "This is a bio for $nickname",
        avatarUrl: String? = null,
        messageCount: Int = (1..100).random(),
        creationDate: Date = Date(System.currentTimeMillis() - (0L..750.days.toLong(DurationUnit.MILLISECONDS)).random()),
        gamificationLevelIndex: Int? = MockCommunityConfig.default.gamification?.levels?.keys?.random()
    ) = OtherUserProfile(
        userId = "user_${UUID.randomUUID()}",
        nickname = nickname,
        picture = avatarUrl?.takeIf { it.isNotEmpty() }?.let { Resource.Remote(it) },
        bio = bio,
        postsFeeds = MockFeeds.Post.all.random(),
        messageCount = messageCount,
        creationDate = creationDate,
        tags = listOf(emptyList(), listOf(Profile.Tag.ADMIN)).random(),
        gamificationLevelIndex = gamificationLevelIndex
    )
}
