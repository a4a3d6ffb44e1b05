/*
 * Contract for publishing SDKEvent values, with either a non-suspending try or a suspending emit.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.SDKEvent
import kotlinx.coroutines.flow.Flow

interface EventRepository {
  val events: Flow<SDKEvent>

  /**
   * Alias that returns events.
   */
  val eventsFlow: Flow<SDKEvent>
    get() = events

  fun tryEmitEvent(event: SDKEvent)

  suspend fun emitEvent(event: SDKEvent)
}
