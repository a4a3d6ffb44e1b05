/*
 * Deletes a comment and, on success, emits a deletion event and, when the comment action carries
 * configured points, a points-removed event.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.onSuccess
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository

class DeleteCommentUseCase(
    val commentRepository: CommentRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository
) {
    suspend operator fun invoke(comment: Comment): OctopusResult<Unit, *> =
        commentRepository.deleteComment(comment)
            .onSuccess {
                // The deletion event is always emitted first, before any gamification event.
                eventRepository.emitEvent(OctopusEvent.CommentDeleted(comment))
                // No points event when config has no entry, its value is null, or it is zero or
                // negative; e.g. 5 points emits GamificationPointsRemoved(5, COMMENT).
                configRepository.getGamificationPoints(Gamification.Action.COMMENT)?.value?.takeIf { it > 0 }?.let {
                    eventRepository.emitEvent(OctopusEvent.GamificationPointsRemoved(it, Gamification.Action.COMMENT))
                }
            }
}
