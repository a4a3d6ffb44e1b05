/*
 * Casts a vote on a poll answer and, on success, pairs the updated post with the gamification
 * toast for a vote, if one exists. The translation state is read first and passed to the vote
 * call. A poll-vote event is emitted after every successful vote, and a points event only when a
 * toast exists. A failed vote is returned without emitting any event.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.PollVoteError
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository

internal class PollVoteUseCase(
    val postRepository: PostRepository,
    val translationRepository: TranslationRepository,
    val configRepository: CommunityConfigRepository,
    val eventRepository: EventRepository,
) {

    suspend operator fun invoke(
        post: Post,
        answer: Post.Poll.Answer
    ): OctopusResult<Pair<Post, Gamification.Toast?>, PollVoteError> {
        // Whether the post is translated is asked first, and that flag is passed to the vote call.
        val isItemTranslated = translationRepository.isTranslated(post)
        val updatedPostResult = postRepository.pollVote(post, answer, isItemTranslated)

        val toastMessageResult = updatedPostResult
            .mapSuccess { updatedPost ->
                val toast = configRepository.getGamificationToast(Gamification.Action.VOTE)

                Pair(updatedPost, toast)
            }

        if (toastMessageResult is OctopusResult.Success) {
            val updatedPost = toastMessageResult.data.first
            val toastMessage = toastMessageResult.data.second
            eventRepository.emitEvent(OctopusEvent.PollVote(updatedPost.id, answer.id))
            // A null toast means no points event is emitted, but the returned pair still carries
            // the null.
            if (toastMessage != null) {
                eventRepository.emitEvent(OctopusEvent.GamificationPointsGained(toastMessage))
            }
        }

        return toastMessageResult
    }
}
