/*
 * Logs out through the connection repository and then emits a Disconnected SDK event, which
 * listeners receive only after logout has returned.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.SDKEvent
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository

internal class DisconnectUseCase(
    val connectionRepository: ConnectionRepository,
    val eventRepository: EventRepository,
) {

    suspend operator fun invoke() {
        connectionRepository.logout()
        eventRepository.emitEvent(SDKEvent.Disconnected)
    }
}
