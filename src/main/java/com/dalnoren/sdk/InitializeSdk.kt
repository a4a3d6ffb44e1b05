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
    // All resolved before the first suspension, which initialize runs on its own thread, so none
    // is asked of a container that stop has closed meanwhile.
    val connectionRepository = OctopusSDK.connectionRepository
    val userRepository = OctopusSDK.userRepository
    val eventRepository = OctopusSDK.eventRepository
    val startCollectingSessionsUseCase = OctopusSDK.startCollectingSessionsUseCase
    val lifecycleEvents = OctopusSDK.lifecycleEvents

    // Without a stored user, start with a guest connection
    if (connectionRepository.getUser() == null) {
        connectionRepository.connectAsGuest()
    }

    userRepository.checkPushNotificationsToken()
    eventRepository.emitEvent(SDKEvent.Initialized(connectionMode))

    // Lazily starts the upstream at the first subscriber and keeps sharing it for as long as
    // sdkScope lives.
    startCollectingSessionsUseCase(lifecycleEvents.eventsFlow.shareIn(OctopusSDK.sdkScope, SharingStarted.Lazily))
}
