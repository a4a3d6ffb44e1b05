/*
 * Sends a post draft through the post repository and, on success, pairs the created post with the
 * gamification toast configured for posting. Before returning, it emits a post-created event for
 * every successful send, then a points-gained event only when a toast exists. A failed send emits
 * nothing.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.PostCreationError
import com.dalnoren.sdk.domain.repository.PostRepository

internal class SendPostUseCase(
    val postRepository: PostRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository,
) {
    /**
     * The post returned by the repository, with the toast for the POST action or null when the
     * config supplies none.
     */
    data class Result(
        val post: Post,
        val gamificationToast: Gamification.Toast?,
    )

    /**
     * creationSource defaults to USER and is forwarded to the repository; the toast lookup runs
     * only after the send has succeeded.
     */
    suspend operator fun invoke(
        draftItem: Post.Draft,
        creationSource: CreationSource = CreationSource.USER
    ): OctopusResult<Result, PostCreationError> =
        when (val sendResult = postRepository.sendPost(draftItem, creationSource)) {
            is OctopusResult.Success -> OctopusResult.Success(
                Result(
                    post = sendResult.data,
                    gamificationToast = configRepository.getGamificationToast(Gamification.Action.POST)
                )
            )
            // Failures are passed through unchanged
            is OctopusResult.Failure -> sendResult
        }
        .also { result ->
            if (result is OctopusResult.Success) {
                val (
                    post,
                    gamificationToast,
                ) = result.data
                // Emitted before the points event, so listeners see the post creation first and
                // the points second.
                eventRepository.emitEvent(
                    OctopusEvent.PostCreated(post)
                )
                gamificationToast?.also {
                    eventRepository.emitEvent(
                        OctopusEvent.GamificationPointsGained(it)
                    )
                }
            }
        }
}
