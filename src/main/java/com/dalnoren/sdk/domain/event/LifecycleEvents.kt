/*
 * Declares a stream of app and Octopus-screen lifecycle events, a way to push events into that
 * stream, and hooks for when Octopus screens start and stop.
 */
package com.dalnoren.sdk.domain.event

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.Flow

interface LifecycleEvents {

    /**
     * A [Flow] of [LifecycleEvents.Event] emitted by the application, including octopus events.
     */
    val eventsFlow: Flow<Event>

    /**
     * Emits an [LifecycleEvents.Event] to be sent by the global event flow [LifecycleEvents.eventsFlow].
     */
    fun emitEvent(event: Event)

    fun onOctopusScreenStarted()

    fun onOctopusScreenStopped()

    /**
     * Sealed, so a when over Event can cover every case with no else branch; every case is a data
     * object, a singleton compared by identity.
     */
    sealed interface Event {

        data object AppCreated : Event

        /**
         * Emitted when the app goes from background to foreground
         */
        data object AppStarted : Event

        /**
         * Frequently emitted when the app is already in front-end.
         */
        data object AppAlive : Event

        /**
         * Emitted when the app goes from front-end to background
         */
        data object AppStopped : Event

        /**
         * Emitted when an Octopus screen is started
         */
        data object OctopusStarted : Event

        /**
         * Emitted when an Octopus screen is stopped
         */
        data object OctopusStopped : Event
    }

    companion object {
        /**
         * Built as 60 seconds with toDuration, so it is a Duration that callers can compare or
         * delay with directly, with no unit conversion.
         */
        val APP_ALIVE_UPDATE_INTERVAL = 60.toDuration(DurationUnit.SECONDS)
    }
}
