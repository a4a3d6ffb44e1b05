/*
 * Lifecycle events of the host app's process and of the Octopus screens. Each collection observes
 * the process lifecycle on the main thread: AppCreated, AppStarted when the app comes to the
 * foreground, AppAlive every APP_ALIVE_UPDATE_INTERVAL while it stays there, and AppStopped when
 * it goes to the background. Observing a process already started first replays AppCreated and
 * AppStarted. The Octopus screens report their own start and stop, which join the same flow:
 * OctopusStarted when the first of them starts, OctopusStopped when the last of them stops, since
 * the next screen starts before the one it replaces stops.
 */
package com.dalnoren.sdk.data.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.event.LifecycleEvents.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

class LifecycleEventsImpl : LifecycleEvents {

    private val emittedEvents = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    private val processEvents: Flow<Event> = callbackFlow {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        var aliveJob: Job? = null
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> trySend(Event.AppCreated)
                Lifecycle.Event.ON_START -> {
                    trySend(Event.AppStarted)
                    aliveJob = launch {
                        while (true) {
                            delay(LifecycleEvents.APP_ALIVE_UPDATE_INTERVAL)
                            send(Event.AppAlive)
                        }
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    aliveJob?.cancel()
                    trySend(Event.AppStopped)
                }
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        awaitClose { lifecycle.removeObserver(observer) }
    }.flowOn(Dispatchers.Main)

    override val eventsFlow: Flow<Event> = merge(processEvents, emittedEvents)

    override fun emitEvent(event: Event) {
        emittedEvents.tryEmit(event)
    }

    // Called on the main thread only.
    private var startedOctopusScreens = 0

    override fun onOctopusScreenStarted() {
        if (startedOctopusScreens++ == 0) emitEvent(Event.OctopusStarted)
    }

    override fun onOctopusScreenStopped() {
        if (--startedOctopusScreens == 0) emitEvent(Event.OctopusStopped)
    }
}
