/*
 * Connects a client user and turns the connection outcome into one result plus app events. The
 * connection repository is called first and its failure ends the call. A gamification toast is
 * looked up through the config repository only when the profile update carries an action. Events
 * then go to the event repository before everything is returned together.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ProfileUpdateResult

class ConnectUseCase(
    val connectionRepository: ConnectionRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository
) {
    /**
     * profileUpdate and gamificationToast are null when the connection made no profile change or
     * yielded no toast.
     */
    data class Result(
        val connectionState: ConnectionRepository.ConnectionState,
        val profileUpdate: ProfileUpdateResult?,
        val gamificationToast: Gamification.Toast?
    )

    suspend operator fun invoke(
        clientUser: ClientUser,
        tokenProvider: suspend () -> String
    ): OctopusResult<Result, ClientUserError> {
        // Step 1 — Connect the user; a failure is returned unchanged
        val connectResult = connectionRepository.connectUser(clientUser, tokenProvider)
        /**
         * Returning here means a failed connection triggers no toast lookup and emits no events.
         */
        val connectionResult = when (connectResult) {
            is OctopusResult.Success -> connectResult.data
            is OctopusResult.Failure -> return connectResult
        }

        // Step 2 — Fetch the gamification toast for the profile update's action, if any
        val gamificationToast = connectionResult.profileUpdate?.gamificationAction?.let { action ->
            configRepository.getGamificationToast(action)
        }

        // Step 3 — Emit ProfileModified event only after all data is fetched
        if (connectionResult.profileUpdate != null) {
            // ProfileModified is emitted before GamificationPointsGained, so listeners see the
            // profile change first.
            eventRepository.emitEvent(OctopusEvent.ProfileModified(
                connectionResult.profileUpdate.previousProfile,
                connectionResult.profileUpdate.newProfile
            ))
        }

        // Step 4 — Emit GamificationPointsGained event
        if (gamificationToast != null) {
            // Reached only when step 2 found a toast; an update without an action emits nothing
            // here.
            eventRepository.emitEvent(OctopusEvent.GamificationPointsGained(gamificationToast))
        }

        /**
         * The caller receives the same toast that was emitted, alongside the connection state.
         */
        return OctopusResult.Success(Result(
            connectionState = connectionResult.connectionState,
            profileUpdate = connectionResult.profileUpdate,
            gamificationToast = gamificationToast
        ))
    }
}
