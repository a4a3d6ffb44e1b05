package com.dalnoren.sdk.domain.model

/**
 * Represents significant events within the SDK lifecycle.
 *
 * For events specifically related to Octopus session changes, see [SessionEvent].
 *
 * How to use:
 * ```
 * val octopus = Octopus(context)
 * octopus.events.collect { event ->
 *    when(event) {
 *      SDKEvent.Stopped -> {
 *        // Ensure the SDK is reinitialized before using it again if necessary at this point
 *      }
 *      SDKEvent.Disconnected -> {
 *        // Inform the user that their network is unavailable
 *      }
 *      is SDKEvent.Initialized -> {
 *        // Inform the user that real time connection is available, interactive features are ready
 *      }
 *      else -> {
 *        // Handle other events
 *      }
 *    }
 * }
 * ```
 */
public sealed interface SDKEvent {

    /**
     * Initialized event.
     * Contains the current [ConnectionMode] of the SDK.
     */
    public data class Initialized(val connectionMode: ConnectionMode) : SDKEvent

    /**
     * Stopped event.
     */
    public data object Stopped : SDKEvent

    /**
     * Disconnected event.
     */
    public data object Disconnected : SDKEvent
}
