/*
 * Maps MockProfiles fixtures to Author values, keeping identity, picture and level.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.model.Profile

/**
 * Converts the profile fixtures to authors once, on first access, and keeps the order of
 * MockProfiles.all.
 */
object MockMinimalProfiles {
    /**
     * Each call draws tags afresh, either none or ADMIN alone.
     */
    private fun OtherUserProfile.toMinimalProfile() = Author(
        userId = userId,
        nickname = nickname,
        picture = picture,
        gamificationLevelIndex = gamificationLevelIndex,
        tags = listOf(emptyList(), listOf(Profile.Tag.ADMIN)).random(),
    )

    /**
     * Its tags come from a separate draw from those of the entries in all.
     */
    val default = MockProfiles.default.toMinimalProfile()

    val all = MockProfiles.all.map { it.toMinimalProfile() }
}
