/*
 * Describes what to fetch for one item. Each subclass fixes the three fetch flags through the
 * superclass constructor, while the item id, video hint and view counting vary per request.
 */
package com.dalnoren.sdk.domain.repository

sealed class FetchRequest(
  val fetchObject: Boolean = false,
  val fetchCounters: Boolean = false,
  val fetchCurrentUserActions: Boolean = false
) {
  abstract val itemId: String
  abstract val hasVideo: Boolean?
  abstract val incrementViewCount: Boolean

  data class Full(
    override val itemId: String,
    override val hasVideo: Boolean?,
    override val incrementViewCount: Boolean
  ) : FetchRequest(fetchObject = true, fetchCounters = true, fetchCurrentUserActions = true) {
    /**
     * Shorthand with an unknown video status (null) and no view count increment.
     */
    constructor(itemId: String) : this(itemId, null, false)
  }

  /**
   * Fetches counters and current user actions but leaves fetchObject false.
   */
  data class Counters(
    override val itemId: String,
    override val hasVideo: Boolean?,
    override val incrementViewCount: Boolean
  ) : FetchRequest(fetchCounters = true, fetchCurrentUserActions = true) {
    constructor(itemId: String) : this(itemId, null, false)
  }
}
