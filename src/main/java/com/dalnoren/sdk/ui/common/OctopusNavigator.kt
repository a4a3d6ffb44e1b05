/*
 * Holds the SDK's UI navigation state. Dialog state is exposed as a state flow that keeps its
 * latest value. Navigation events are one-shot and are delivered through a channel.
 */
package com.dalnoren.sdk.ui.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

public class OctopusNavigator {
    private val _dialogState = MutableStateFlow<OctopusDialogState?>(null)
    public val dialogState: StateFlow<OctopusDialogState?> = _dialogState.asStateFlow()

    /**
     * This is a default rendezvous channel, so send suspends until a collector takes the event,
     * and receiveAsFlow hands each event to only one collector.
     */
    private val _navigationEvents = Channel<OctopusNavigationEvent>()
    public val navigationEvents: Flow<OctopusNavigationEvent> = _navigationEvents.receiveAsFlow()

    public fun setDialogState(state: OctopusDialogState?) {
        _dialogState.update { state }
    }

    public suspend fun sendNavigationEvent(event: OctopusNavigationEvent) {
        withContext(Dispatchers.Main.immediate) {
            _navigationEvents.send(event)
        }
    }
}
