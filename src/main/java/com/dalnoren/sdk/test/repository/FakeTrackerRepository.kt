/*
 * Test double for TrackerRepository that tracks nothing and reports success. Each single-event
 * helper builds a TrackerEvent and hands it to trackEvent, so a subclass can override that one
 * method to capture what the helpers produce. trackVideosPlayed and trackEvents return success
 * directly and never reach trackEvent, so they must be overridden on their own.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.TrackerRepository

open class FakeTrackerRepository : TrackerRepository {

        /**
         * Forwards the custom event as is.
         */
        override suspend fun trackCustomEvent(customEvent: TrackerEvent.Custom): OctopusResult<*, *> =
            trackEvent(customEvent)

        /**
         * Only the flag comes from the caller; the other constructor values are fixed.
         */
        override suspend fun trackClientSetABTest(hasAccessToCommunity: Boolean): OctopusResult<*, *> =
            trackEvent(
                TrackerEvent.ClientSetABTest(
                    "",
                    "",
                    hasAccessToCommunity
                )
            )

        /**
         * Bypasses trackEvent, so a subclass that overrides only trackEvent sees no played videos.
         */
        override suspend fun trackVideosPlayed(videos: Collection<Sessions.Session.App.PlayedVideo>): OctopusResult<*, *> =
            OctopusResult.Success(Unit)

        override suspend fun trackPostOpened(success: Boolean, origin: TrackerEvent.PostOpened.Origin): OctopusResult<*, *> = trackEvent(
        TrackerEvent.PostOpened(
                        "",
                        "",
                        success,
                        origin,
                    )
        )

        override suspend fun trackClientObjectOpened(): OctopusResult<*, *> = trackEvent(
            TrackerEvent.ClientObjectOpened(
                    "",
                    ""
                )
        )

        override suspend fun trackTranslationButtonClicked(translationDisplayed: Boolean): OctopusResult<*, *> = trackEvent(
            TrackerEvent.TranslationButtonClicked(
                    "",
                    "",
                    translationDisplayed
                )
        )

        override suspend fun trackCtaButtonClicked(postId: String): OctopusResult<*, *> = trackEvent(
            TrackerEvent.CtaButtonClicked(
                        "",
                        "",
                        postId
                    )
        )

        override suspend fun trackTopicCtaButtonClicked(topicId: String): OctopusResult<*, *> = trackEvent(
            TrackerEvent.TopicCtaButtonClicked(
                    "",
                    "",
                    topicId
                )
        )

        /**
         * The list is not split into trackEvent calls.
         */
        override suspend fun trackEvents(events: List<TrackerEvent>): OctopusResult<*, *> =
            OctopusResult.Success(Unit)

        /**
         * Single sink for every helper above, returning Success(Unit) whatever the event.
         */
        override suspend fun trackEvent(event: TrackerEvent): OctopusResult<*, *> =
            OctopusResult.Success(Unit)
    }
