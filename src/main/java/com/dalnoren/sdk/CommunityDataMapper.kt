/*
 * Converts a domain Profile into the public DalnoRenData, copying userId and messageCount
 * directly. Gamification is built only when gamificationLevelIndex is non-null; a null index
 * yields null gamification even when a score is present.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.DalnoRenData
import com.dalnoren.sdk.domain.model.OctopusGamification
import com.dalnoren.sdk.domain.model.Profile

/**
 * Maps a domain [Profile] to the SDK's public [DalnoRenData] value type,
 * with an [OctopusGamification] only when a gamification level is known.
 */
internal fun Profile.toDalnoRenData(): DalnoRenData {
    return DalnoRenData(
        userId = userId,
        messageCount = messageCount,
        gamification = gamificationLevelIndex?.let { index ->
            OctopusGamification(
                level = index,
                score = gamificationScore,
            )
        },
    )
}
