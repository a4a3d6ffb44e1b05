/*
 * Brings the SDK into use: makes sure a user exists, checks the push notification token, and
 * announces initialization with the given mode. It then starts session collection on shared
 * lifecycle events.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.SDKEvent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

internal suspend fun initializeSdk(connectionMode: ConnectionMode) {
    // Without a stored user, start with a guest connection
    if (OctopusSDK.connectionRepository.getUser() == null) {
        OctopusSDK.connectionRepository.connectAsGuest()
    }

    OctopusSDK.userRepository.checkPushNotificationsToken()
    OctopusSDK.eventRepository.emitEvent(SDKEvent.Initialized(connectionMode))

    with(OctopusSDK) {
        // Lazily starts the upstream at the first subscriber and keeps sharing it for as long as
        // sdkScope lives.
        startCollectingSessionsUseCase(lifecycleEvents.eventsFlow.shareIn(sdkScope, SharingStarted.Lazily))
    }
}
