/*
 * Turns connection states into a Boolean that is true only for a connected, non-guest user. Guest,
 * disconnected or any other state yields false.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.repository.ConnectionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedNonGuestFlow(private val source: Flow<ConnectionRepository.ConnectionState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per source value, repeats included, so collection lasts as long as the
        // source.
        source.collect { state ->
            collector.emit(state is ConnectionRepository.ConnectionState.Connected && !state.isGuest)
        }
    }
}
