/*
 * Sends a draft comment, passing along whether its parent is translated. On success, the created
 * comment is paired with any gamification toast configured for commenting. A CommentCreated event
 * is then emitted, followed by a points event only when a toast exists. A failure is returned
 * unchanged and emits nothing.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository

internal class SendCommentUseCase(
    val commentRepository: CommentRepository,
    val configRepository: CommunityConfigRepository,
    val translationRepository: TranslationRepository,
    val eventRepository: EventRepository
) {

    suspend operator fun invoke(draftItem: Comment.Draft): OctopusResult<Result, Comment.CreationError> {
        // The lookup is keyed on parentId, so the flag describes the item being commented on
        // rather than the new comment.
        val isTranslated = translationRepository.isTranslated(draftItem.parentId)
        return commentRepository.sendComment(draftItem, isTranslated)
            .let {
                when (it) {
                    is OctopusResult.Success -> {
                        val comment = it.data
                        // The toast is read only after a successful send, so a failed send never
                        // touches the gamification config.
                        val gamificationToast = configRepository.getGamificationToast(Gamification.Action.COMMENT)
                        OctopusResult.Success(Result(comment,gamificationToast))
                    }
                    is OctopusResult.Failure -> it
                }
            }.also { result ->
                if (result is OctopusResult.Success) {
                    val (comment, gamificationToast) = result.data
                    eventRepository.emitEvent(
                        OctopusEvent.CommentCreated(comment)
                    )
                    // A null toast means no points event, while CommentCreated has already fired
                    // before this check.
                    if (gamificationToast != null) {
                        eventRepository.emitEvent(OctopusEvent.GamificationPointsGained(gamificationToast))
                    }
                }
            }
    }

    data class Result(val comment: Comment, val gamificationToast: Gamification.Toast?)

}
