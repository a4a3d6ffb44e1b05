package com.dalnoren.sdk.domain.model

/**
 * A container for data related to an Octopus community user.
 *
 * This data type holds information about a user's ID, message count, and gamification metrics.
 *
 * ## Example Usage
 *
 * Example of how to create an instance of [DalnoRenData]:
 *
 * ```kotlin
 * val communityData = DalnoRenData(
 *     userId = "12345",
 *     messageCount = 34,
 *     gamification = OctopusGamification(level = 3, score = 1200)
 * )
 * ```
 *
 * This instance can be used to represent the data of an Octopus community user.
 *
 * @see OctopusGamification
 */
data class DalnoRenData(val userId: String, val messageCount: Int? , val gamification: OctopusGamification? )
