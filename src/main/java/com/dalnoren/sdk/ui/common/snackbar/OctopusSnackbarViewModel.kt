/*
 * Relays events from the shared snackbarEvents source into this view model's own flow for as long
 * as viewModelScope lives, so the UI collects events to show each message.
 */
package com.dalnoren.sdk.ui.common.snackbar

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal open class OctopusSnackbarViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {
    /**
     * With no replay and no buffer, an event emitted while nothing collects is dropped, and emit
     * otherwise suspends until collectors take it.
     */
    private val _events = MutableSharedFlow<OctopusSnackbarEvents.Event>()

    val events: SharedFlow<OctopusSnackbarEvents.Event> = _events.asSharedFlow()

    init {
        viewModelScope.launch {
            snackbarEvents.events.collect { event ->
                // Re-emit each snackbar event after a short delay.
                delay(0.25.seconds)
                _events.emit(event)
            }
        }
    }
}
