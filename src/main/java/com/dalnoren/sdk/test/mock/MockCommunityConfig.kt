/*
 * Supplies CommunityConfig fixtures: create fills every field with a fixed default, and the object
 * keeps a default config, one without gamification, and a list of both.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.ProfileFieldsLock

object MockCommunityConfig {
    val default = create()

    /**
     * Identical to default except that gamification is null, which covers communities with no
     * points or levels.
     */
    val withoutGamification = create(
        gamification = null
    )

    val all = listOf(
        default,
        withoutGamification
    )

    /**
     * The default gamification keys levels by their index, so a later level sharing an index
     * replaces an earlier one. Each action earns a fixed award, for example 35 for a post and 1
     * for a reaction.
     */
    fun create(
        forceLoginOnStrongActions: Boolean = true,
        gamification: CommunityConfig.Gamification? = CommunityConfig.Gamification(
            MockGamificationLevels.all.associateBy { it.index },
            CommunityConfig.Gamification.Points.Name("points", "pt", "pts"),
            mapOf(
                Gamification.Action.REACTION to 1,
                Gamification.Action.VOTE to 15,
                Gamification.Action.COMMENT to 5,
                Gamification.Action.POST to 35,
                Gamification.Action.POST_COMMENTED to 5,
                Gamification.Action.DAILY_SESSION to 5,
                Gamification.Action.PROFILE_COMPLETED to 50,
            )
        ),
        displayAccountAge: Boolean = true,
        profileFieldsLock: ProfileFieldsLock = ProfileFieldsLock.AllEditable,
    ) = CommunityConfig(
        forceLoginOnStrongActions = forceLoginOnStrongActions,
        gamification = gamification,
        displayAccountAge = displayAccountAge,
        profileFieldsLock = profileFieldsLock,
    )
}
