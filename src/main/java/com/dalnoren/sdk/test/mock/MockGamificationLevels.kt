/*
 * Defines gamification level fixtures. default is level 1 with no colors, and all lists levels 1
 * to 4 in ascending order. Every level except the last has a next-level point threshold.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.CommunityConfig

object MockGamificationLevels {
    val default = create(1, "Novice", 200, null)

    /**
     * Positional wrapper over the Level constructor, taking index, name, next-level points and
     * colors in that order. all builds levels 2 to 4 with the constructor directly, to the same
     * effect.
     */
    fun create(
        index: Int,
        name: String?,
        nextLevelPoints: Int?,
        colors: CommunityConfig.Gamification.Level.LevelColors?,
    ) = CommunityConfig.Gamification.Level(index, name, nextLevelPoints, colors)

    /**
     * Thresholds rise 200, 1000, 4000 across levels 1 to 3, while level 4 passes null. Each
     * colored level wraps a single LevelColor holding a background and a font color.
     */
    val all = listOf(
        default,
        CommunityConfig.Gamification.Level(
            2,
            "Insider",
            1000,
            CommunityConfig.Gamification.Level.LevelColors(
                CommunityConfig.Gamification.Level.LevelColors.LevelColor(
                    background = "#C44003",
                    text = "#FFFFFF",
                ),
            ),
        ),
        CommunityConfig.Gamification.Level(
            3,
            "Expert",
            4000,
            CommunityConfig.Gamification.Level.LevelColors(
                CommunityConfig.Gamification.Level.LevelColors.LevelColor(
                    background = "#828FA4",
                    text = "#FFFFFF",
                ),
            ),
        ),
        CommunityConfig.Gamification.Level(
            4,
            "Ambassador",
            null,
            CommunityConfig.Gamification.Level.LevelColors(
                CommunityConfig.Gamification.Level.LevelColors.LevelColor(
                    background = "#F2BA00",
                    text = "#FFFFFF",
                ),
            ),
        ),
    )
}
