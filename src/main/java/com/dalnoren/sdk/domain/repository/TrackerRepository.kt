/*
 * Declares suspending tracking calls for specific user actions, plus generic single and batch
 * event reporting, each returning an OctopusResult describing the outcome.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult

interface TrackerRepository {
    /**
     * @param success Is success.
     * @param origin Origin.
     */
    suspend fun trackPostOpened(success: Boolean, origin: TrackerEvent.PostOpened.Origin): OctopusResult<*, *>

    /**
     * This call has no parameters, so it carries no caller-supplied detail.
     */
    suspend fun trackClientObjectOpened(): OctopusResult<*, *>

    /**
     * @param translationDisplayed Translation displayed.
     */
    suspend fun trackTranslationButtonClicked(translationDisplayed: Boolean): OctopusResult<*, *>

    /**
     * @param postId Post id.
     */
    suspend fun trackCtaButtonClicked(postId: String): OctopusResult<*, *>

    /**
     * @param topicId Parent topic id.
     */
    suspend fun trackTopicCtaButtonClicked(topicId: String) : OctopusResult<*, *>

    /**
     * The default body records nothing and reports success, so an implementation needs to override
     * it only if it reports A/B test assignment.
     */
    suspend fun trackClientSetABTest(hasAccessToCommunity: Boolean): OctopusResult<*, *> {
        // Does nothing by default.
        return OctopusResult.Success(Unit)
    }

    /**
     * @param videos Videos to track.
     */
    suspend fun trackVideosPlayed(videos: Collection<Sessions.Session.App.PlayedVideo>): OctopusResult<*, *>

    /**
     * @param customEvent Custom event.
     */
    suspend fun trackCustomEvent(customEvent: TrackerEvent.Custom): OctopusResult<*, *>

    /**
     * This is the generic entry point for any single TrackerEvent, beside the typed helpers above.
     */
    suspend fun trackEvent(event: TrackerEvent): OctopusResult<*, *>

    /**
     * The batch variant returns one OctopusResult for the whole list.
     */
    suspend fun trackEvents(events: List<TrackerEvent>): OctopusResult<*, *>
}
