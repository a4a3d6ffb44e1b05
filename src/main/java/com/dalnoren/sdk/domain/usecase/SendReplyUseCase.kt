/*
 * Sends a reply draft through the reply repository, telling it whether the parent is currently
 * translated, and on success pairs the created reply with the gamification toast configured for
 * replying. After a success it emits a reply-created event, then a points-gained event only when
 * the toast is non-null. A failed send emits nothing.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository

internal class SendReplyUseCase(
    val replyRepository: ReplyRepository,
    val configRepository: CommunityConfigRepository,
    val translationRepository: TranslationRepository,
    val eventRepository: EventRepository,
) {
    data class Result(
        val reply: Comment.Reply,
        val gamificationToast: Gamification.Toast?,
    )

    /**
     * The translation flag is read for draftItem.parentId before the send, so the repository gets
     * the parent's translation state at send time.
     */
    suspend operator fun invoke(
        draftItem: Comment.Reply.Draft
    ): OctopusResult<Result, Comment.Reply.CreationError> = when (
        val sendResult = replyRepository.sendReply(
            draftItem,
            isParentTranslated = translationRepository.isTranslated(draftItem.parentId)
        )
    ) {
        is OctopusResult.Success -> OctopusResult.Success(
            Result(
                reply = sendResult.data,
                gamificationToast = configRepository.getGamificationToast(Gamification.Action.REPLY)
            )
        )
        // Failures are passed through unchanged
        is OctopusResult.Failure -> sendResult
    }.also { result ->
        if (result is OctopusResult.Success) {
            val (
                reply,
                gamificationToast,
            ) = result.data
            eventRepository.emitEvent(
                OctopusEvent.ReplyCreated(reply)
            )
            // A null toast emits no points event, so ReplyCreated stays the only event emitted.
            gamificationToast?.also {
                eventRepository.emitEvent(
                    OctopusEvent.GamificationPointsGained(it)
                )
            }
        }
    }
}
