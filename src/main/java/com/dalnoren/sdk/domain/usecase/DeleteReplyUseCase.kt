/*
 * Deletes a reply through the reply repository and, only on success, emits ReplyDeleted followed
 * by a removal of reply gamification points. Emission finishes before the unchanged success result
 * returns, so callers resume after listeners have been notified; failures return without events.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository

internal class DeleteReplyUseCase(
    val replyRepository: ReplyRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository,
) {

    suspend operator fun invoke(reply: Comment.Reply): OctopusResult<Unit, *> {
        return when (val res = replyRepository.deleteReply(reply)) {
            is OctopusResult.Success ->
                res.also {
                    eventRepository.emitEvent(OctopusEvent.ReplyDeleted(reply))
                    // Points come from the community config for REPLY. Null or non-positive values
                    // skip the removal event, while 3 configured points emits
                    // GamificationPointsRemoved(3, REPLY).
                    configRepository.getGamificationPoints(Gamification.Action.REPLY)
                        ?.value
                        ?.takeIf { points -> points > 0 }
                        ?.let { points ->
                            eventRepository.emitEvent(
                                OctopusEvent.GamificationPointsRemoved(
                                    points,
                                    Gamification.Action.REPLY,
                                ),
                            )
                        }
                }

            else -> res
        }
    }
}
