package com.dalnoren.sdk.domain.model

/**
 * A class representing gamification data for Octopus Community users.
 *
 * This data class holds information about a user's gamification level and score.
 * The level is mandatory, while the score is optional.
 *
 * ## Example Usage
 *
 * Example of how to create an instance of [OctopusGamification]:
 *
 * ```kotlin
 * val gamificationData = OctopusGamification(level = 3, score = 1200)
 * ```
 *
 * This instance can then be used to represent a user's gamification status.
 */
data class OctopusGamification(
    val level: Int,
    val score: Int? = null
)
