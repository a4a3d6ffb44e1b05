/*
 * Forwards the community-access flag to the tracker's client A/B test call.
 */
package com.dalnoren.sdk

internal suspend fun trackAccessToCommunity(hasAccessToCommunity: Boolean) {
    OctopusSDK.trackerRepository.trackClientSetABTest(hasAccessToCommunity)
}
