/*
 * Builds the current-user fixture from MockProfiles.default, copying identity, picture, feeds,
 * level and counters, with no description.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.model.Profile

/**
 * Exposes one current-user fixture, built once when the object is first accessed, so its random
 * tags and score then stay fixed for the run.
 */
object MockCurrentUserProfiles {
    val default: CurrentUserProfile = MockProfiles.default.toCurrentUserProfile()

    /**
     * Tags are either none or ADMIN alone. The score takes the level at list position
     * gamificationLevelIndex, reads its nextLevelPoints and picks a value in 0..points inclusive,
     * so a threshold of 200 gives 0 to 200. If any link is null, the score is null.
     */
    private fun OtherUserProfile.toCurrentUserProfile(): CurrentUserProfile = CurrentUserProfile(
        userId = userId,
        nickname = nickname,
        bio = null,
        picture = picture,
        postsFeeds = postsFeeds,
        gamificationLevelIndex = gamificationLevelIndex,
        messageCount = messageCount,
        creationDate = creationDate,
        tags = listOf(emptyList(), listOf(Profile.Tag.ADMIN)).random(),
        gamificationScore = MockCommunityConfig.default.gamification?.levels?.get(gamificationLevelIndex)?.nextLevelPoints?.let { (0..it).random() },
    )
}
