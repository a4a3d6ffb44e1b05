/*
 * Test double for lifecycle events: tests call emitEvent or the two screen helpers to push started
 * or stopped events into a shared flow without replay, so only collectors already subscribed
 * receive them; its buffer lets the non-suspending emit hand them over.
 */
package com.dalnoren.sdk.test.observer

import com.dalnoren.sdk.domain.event.LifecycleEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class FakeLifecycleEvents : LifecycleEvents {

    private val _eventsFlow = MutableSharedFlow<LifecycleEvents.Event>(extraBufferCapacity = 16)
    override val eventsFlow: Flow<LifecycleEvents.Event> = _eventsFlow

    override fun emitEvent(event: LifecycleEvents.Event) {
        _eventsFlow.tryEmit(event)
    }

    override fun onOctopusScreenStarted() {
        emitEvent(LifecycleEvents.Event.OctopusStarted)
    }

    override fun onOctopusScreenStopped() {
        emitEvent(LifecycleEvents.Event.OctopusStopped)
    }
}
