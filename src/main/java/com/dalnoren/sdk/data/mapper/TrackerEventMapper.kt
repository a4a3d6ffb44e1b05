/*
 * Maps tracked events to the stored TrackerEventEntity (the name sent, the sessions, the time and
 * the other fields as a JSON map of properties) and stored events to the protocol's TrackingEvent.
 * A custom event is sent under its own name, the others under their case name.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.TrackerEventEntity
import com.dalnoren.sdk.data.remote.proto.TrackingEvent
import com.dalnoren.sdk.data.remote.proto.trackingEvent
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.TrackerEvent
import kotlinx.serialization.json.Json

/**
 * Events are stored with their properties as a JSON string of a string-to-string map, which
 * toProto decodes with the same Json instance before sending.
 */
class TrackerEventMapper {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Non-custom events take the simple name of their runtime class, so TrackerEvent.PostOpened is
     * sent as PostOpened. Renaming a subclass changes the name the server sees.
     */
    fun toEntity(event: TrackerEvent, timestamp: Long): TrackerEventEntity = TrackerEventEntity(
        type = if (event is TrackerEvent.Custom) event.name else event::class.java.simpleName,
        appSessionId = event.appSessionId,
        octopusSessionId = event.octopusSessionId,
        timestamp = timestamp,
        payload = json.encodeToString(properties(event)),
    )

    /**
     * Played videos are not TrackerEvents, so they get their own entity with a fixed name and no
     * octopus session id passed. Durations become whole milliseconds as strings, truncated, so 2.5
     * seconds of watched time gives "2500".
     */
    fun toEntity(video: Sessions.Session.App.PlayedVideo, appSessionId: String?, timestamp: Long): TrackerEventEntity =
        TrackerEventEntity(
            type = VIDEO_PLAYED,
            appSessionId = appSessionId,
            timestamp = timestamp,
            payload = json.encodeToString(
                mapOf(
                    "videoId" to video.videoId,
                    "itemId" to video.itemId,
                    "positionMs" to video.position.inWholeMilliseconds.toString(),
                    "durationMs" to video.duration.inWholeMilliseconds.toString(),
                    "watchedTimeMs" to video.watchedTime.inWholeMilliseconds.toString(),
                ),
            ),
        )

    /**
     * Session ids are set only when present. A null payload adds no properties, and a payload that
     * is not a JSON object of strings makes decodeFromString throw.
     */
    fun toProto(entity: TrackerEventEntity): TrackingEvent = trackingEvent {
        name = entity.type
        date = entity.timestamp
        entity.appSessionId?.let { appSessionId = it }
        entity.octopusSessionId?.let { octopusSessionId = it }
        entity.payload?.let { properties.putAll(json.decodeFromString<Map<String, String>>(it)) }
    }

    /**
     * This when has no else branch, so adding a TrackerEvent subtype fails to compile until it
     * gets a case here. A PostOpened from the sdk with a featured comment gives success, origin
     * "sdk" and containsFeaturedComment "true". From the client app it gives only success and
     * origin "clientApp".
     */
    private fun properties(event: TrackerEvent): Map<String, String> = when (event) {
        is TrackerEvent.Custom -> event.properties
        is TrackerEvent.PostOpened -> mapOf(
            "success" to event.success.toString(),
            "origin" to if (event.origin is TrackerEvent.PostOpened.Origin.Sdk) "sdk" else "clientApp",
        ) + ((event.origin as? TrackerEvent.PostOpened.Origin.Sdk)?.let {
            // The featured-comment flag exists only on the Sdk origin, so other origins add an
            // empty map.
            mapOf("containsFeaturedComment" to it.containsFeaturedComment.toString())
        } ?: emptyMap())
        is TrackerEvent.ClientObjectOpened -> emptyMap()
        is TrackerEvent.TranslationButtonClicked -> mapOf("translationDisplayed" to event.translationDisplayed.toString())
        is TrackerEvent.CtaButtonClicked -> mapOf("postId" to event.postId)
        is TrackerEvent.TopicCtaButtonClicked -> mapOf("topicId" to event.topicId)
        is TrackerEvent.ClientSetABTest -> mapOf("hasAccessToCommunity" to event.hasAccessToCommunity.toString())
        is TrackerEvent.EnteringApp -> session(event.appSession)
        is TrackerEvent.LeavingApp -> session(event.appSession)
        is TrackerEvent.EnteringOctopus -> session(event.octopusSession) + ("startCount" to event.octopusSession.startCount.toString())
        is TrackerEvent.LeavingOctopus -> session(event.octopusSession) + ("startCount" to event.octopusSession.startCount.toString())
        is TrackerEvent.OctopusDrivenLogin -> mapOf("action" to event.action.trackingValue)
    }

    /**
     * listOfNotNull drops stopTime while it is null, so a running session with startTime 1000 maps
     * to isFirstSession and startTime "1000" only.
     */
    private fun session(session: Sessions.Session): Map<String, String> = listOfNotNull(
        "isFirstSession" to session.isFirstSession.toString(),
        "startTime" to session.startTime.toString(),
        session.stopTime?.let { "stopTime" to it.toString() },
    ).toMap()

    private companion object {
        const val VIDEO_PLAYED = "VideoPlayed"
    }
}
