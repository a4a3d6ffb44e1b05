/*
 * Deletes a post through the post repository and, only when that succeeds, emits a PostDeleted
 * event and then any gamification points lost for posting. The success result is returned
 * unchanged after both emissions, and any other result is passed back without emitting anything.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.PostRepository

internal class DeletePostUseCase(
    val postRepository: PostRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository,
) {

    suspend operator fun invoke(post: Post): OctopusResult<Unit, *> {
        return when (val res = postRepository.deletePost(post)) {
            is OctopusResult.Success ->
                res.also {
                    eventRepository.emitEvent(OctopusEvent.PostDeleted(post))
                    // Reads the points configured for posting. A missing setting or zero or
                    // negative points emits no removal; for example, 5 configured points emits
                    // GamificationPointsRemoved(5, POST).
                    configRepository.getGamificationPoints(Gamification.Action.POST)
                        ?.value
                        ?.takeIf { points -> points > 0 }
                        ?.let { points ->
                            eventRepository.emitEvent(
                                OctopusEvent.GamificationPointsRemoved(
                                    points,
                                    Gamification.Action.POST,
                                ),
                            )
                        }
                }

            else -> res
        }
    }
}
