/*
 * Relays SDK events through a shared flow exposed read-only; tryEmitEvent never suspends while
 * emitEvent may suspend once the buffer is full, and late collectors miss earlier events.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.SDKEvent
import com.dalnoren.sdk.domain.repository.EventRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class FakeEventRepository : EventRepository {
    private val _events = MutableSharedFlow<SDKEvent>(extraBufferCapacity = 64)
    override val events: SharedFlow<SDKEvent> = _events.asSharedFlow()

    override fun tryEmitEvent(event: SDKEvent) {
        _events.tryEmit(event)
    }

    override suspend fun emitEvent(event: SDKEvent) {
        _events.emit(event)
    }
}
