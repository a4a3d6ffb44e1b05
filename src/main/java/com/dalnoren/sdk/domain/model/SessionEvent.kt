package com.dalnoren.sdk.domain.model

/**
 * Represents significant events within the Octopus session lifecycle.
 *
 * For events not related to session changes, see [SDKEvent] sealed interface.
 *
 * How to use:
 * ```
 * val octopus = Octopus(context)
 * octopus.events.collect { event ->
 *    when(event) {
 *      is SessionEvent.OctopusStopped -> {
 *        // Inform the user that interactive features are unavailable
 *      }
 *      is SessionEvent.OctopusStarted -> {
 *        // Inform the user that Octopus is ready to use
 *      }
 *      else -> {
 *        // Handle other events
 *      }
 *    }
 * }
 * ```
 */
public sealed interface SessionEvent : SDKEvent {
    /**
     * OctopusStopped event.
     * Indicates that Octopus session is stopped.
     * Contains the [Sessions.Session.Octopus] that was associated with this event.
     */
    public data class OctopusStopped(val session: Sessions.Session.Octopus) : SessionEvent

    /**
     * OctopusStarted event.
     * Indicates that Octopus session is started.
     * Contains the [Sessions.Session.Octopus] that was associated with this event.
     */
    public data class OctopusStarted(
        val session: Sessions.Session.Octopus,
        val showGamificationSheet: Boolean,
        val gamificationToasts: List<Gamification.Toast>,
    ) : SessionEvent

    /**
     * AppStopped event.
     * Indicates that App session is stopped.
     * Contains the [Sessions.Session.App] that was associated with this event.
     */
    public data class AppStopped(val session: Sessions.Session.App) : SessionEvent

    /**
     * AppStarted event.
     * Indicates that App session is started.
     * Contains the [Sessions.Session.App] that was associated with this event.
     */
    public data class AppStarted(val session: Sessions.Session.App) : SessionEvent
}
