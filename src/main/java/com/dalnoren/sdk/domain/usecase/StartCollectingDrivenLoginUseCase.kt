/*
 * Watches the connection state and, when it changes from not being a real user to being one,
 * consumes any pending driven-login action and tracks it. The starting state is read before
 * collecting, so a user already connected at start does not count as a new login. The collect call
 * suspends for as long as the flow keeps emitting.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.DrivenLoginTracker
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository

internal class StartCollectingDrivenLoginUseCase(
    private val connectionRepository: ConnectionRepository,
    private val trackerRepository: TrackerRepository,
    private val drivenLoginTracker: DrivenLoginTracker,
) {
    suspend operator fun invoke() {
        var wasLoggedIn = connectionRepository.getConnectionState()?.isRealUser == true
        connectionRepository.getConnectionStateFlow().collect { state ->
            val isLogged = state.isRealUser
            // Track the pending driven login action once the user becomes a real (non-guest) user
            if (!wasLoggedIn && isLogged)
                // A null pending action means nothing is tracked for this login.
                drivenLoginTracker.consumePendingAction()
                    ?.let { trackerRepository.trackEvent(TrackerEvent.OctopusDrivenLogin(action = it)) }
            // Updated on every emission, so repeated Connected states do not track again.
            wasLoggedIn = isLogged
        }
    }

    /**
     * Guests and any state other than Connected count as not logged in.
     */
    private val ConnectionRepository.ConnectionState.isRealUser: Boolean
        get() = this is ConnectionRepository.ConnectionState.Connected && !isGuest

}
