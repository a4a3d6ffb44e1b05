/*
 * Relays SDK events to their collectors. The buffer lets tryEmitEvent deliver without suspending
 * (stop relies on it); collectors that subscribe later miss earlier events.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.domain.model.SDKEvent
import com.dalnoren.sdk.domain.repository.EventRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventRepositoryImpl : EventRepository {
    private val _events = MutableSharedFlow<SDKEvent>(extraBufferCapacity = 64)
    override val events: SharedFlow<SDKEvent> = _events.asSharedFlow()

    override fun tryEmitEvent(event: SDKEvent) {
        _events.tryEmit(event)
    }

    override suspend fun emitEvent(event: SDKEvent) {
        _events.emit(event)
    }
}
