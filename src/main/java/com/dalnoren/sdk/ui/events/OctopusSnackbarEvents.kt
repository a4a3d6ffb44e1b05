/*
 * Turns domain events and screen-pushed events into one stream of snackbar events for the UI.
 * Events from the event repository are mapped to info, success or gamification snackbars, and any
 * other event type is dropped. Screens push their own events through emitEvent into a shared flow.
 * Both sources are merged into events. The session repository records which gamification actions
 * have already been shown.
 */
package com.dalnoren.sdk.ui.events

import com.dalnoren.sdk.domain.model.Gamification.Action
import com.dalnoren.sdk.domain.model.Gamification.Toast
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.SDKEvent
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge

internal class OctopusSnackbarEvents(
    private val eventRepository: EventRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * Default shared flow with no replay and no buffer, so an event emitted while nothing collects
     * `events` is lost, and emit suspends until the current collectors accept it.
     */
    private val _screenEvents = MutableSharedFlow<Event>()

    /**
     * The getter builds a new merged flow on every access, so each collector runs the mapping
     * below on its own.
     */
    val events: Flow<Event> get() = merge(
        _screenEvents.asSharedFlow(),
        eventRepository.eventsFlow.mapNotNull { event ->
            when (event) {
                is OctopusEvent.PostDeleted -> Event.Info(UiText.StringResource(R.string.post_delete_done))
                is OctopusEvent.PostCreated -> Event.Success(UiText.StringResource(R.string.post_toast_create))
                is OctopusEvent.CommentDeleted -> Event.Info(UiText.StringResource(R.string.comment_delete_done))
                is OctopusEvent.ReplyDeleted -> Event.Info(UiText.StringResource(R.string.reply_delete_done))
                is OctopusEvent.GamificationPointsGained -> {
                    // Each gamification action is only shown once
                    if (sessionRepository.hasDisplayedGamification(event.toast.action)) {
                        // Returning null makes mapNotNull drop the event, so nothing is shown for
                        // an action that was already displayed.
                        null
                    } else {
                        Event.Gamification(event.toast).also {
                            // The action is marked as displayed when the event is built, before
                            // any snackbar appears.
                            sessionRepository.setGamificationDisplayed(event.toast.action)
                        }
                    }
                }
                is SDKEvent.Disconnected -> Event.Info(UiText.StringResource(R.string.settings_logout_done_title))
                else -> null
            }
        }
    )

    suspend fun emitEvent(event: Event) {
        _screenEvents.emit(event)
    }

    /**
     * Only Gamification sets clickable to true; Error, Info and Success keep the default false.
     */
    sealed class Event(val clickable: Boolean = false) {
        abstract val message: UiText
        data class Gamification(val toast: Toast): Event(clickable = true) {
            /**
             * COMMENT and REPLY share one string, and the points' shortText fills its single
             * format argument.
             */
            override val message: UiText.StringResource = UiText.StringResource(
                when(toast.action) {
                    Action.REACTION -> R.string.gamification_toast_reaction
                    Action.COMMENT, Action.REPLY -> R.string.gamification_toast_comment
                    Action.VOTE -> R.string.gamification_toast_vote
                    Action.POST -> R.string.gamification_toast_post
                    Action.POST_COMMENTED -> R.string.gamification_toast_post_commented
                    Action.PROFILE_COMPLETED -> R.string.gamification_toast_profile_completed
                    Action.DAILY_SESSION -> R.string.gamification_toast_daily_session
                },
                listOf(toast.points.shortText)
            )
        }

        data class Error(override val message: UiText) : Event()
        data class Info(override val message: UiText) : Event()
        data class Success(override val message: UiText) : Event()
    }
}
