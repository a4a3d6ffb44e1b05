/*
 * Sets, changes or clears the current user's reaction on a post, comment or reply, and reports the
 * outcome. invoke picks the repository by the item's type, forwarding whether the item is
 * translated, then maps a successful reaction into a Result that may carry a gamification toast.
 * In the success callback it emits a ReactionModified event, then a points-gained or
 * points-removed event chosen by comparing the item's previous reaction with the new one.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.onSuccess
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository

class SetReactionUseCase(
    val postRepository: PostRepository,
    val commentRepository: CommentRepository,
    val replyRepository: ReplyRepository,
    val configRepository: CommunityConfigRepository,
    val translationRepository: TranslationRepository,
    val eventRepository: EventRepository,
    val trackerRepository: TrackerRepository
) {

    /**
     * reaction is what the repository returned; a null reaction is treated below as the reaction
     * having been removed.
     */
    data class Result(
        val reaction: OctopusItem.Reaction?,
        val gamificationToast: Gamification.Toast?
    )

    /**
     * A null reactionKind never produces a toast.
     */
    suspend operator fun invoke(
        item: OctopusItem,
        reactionKind: OctopusItem.Reaction.Kind?
    ): OctopusResult<Result, ServerError> {
        val result = when (item) {
            is Post -> {
                // The translation state is looked up for each item type and passed along with the
                // reaction.
                val isTranslated = translationRepository.isTranslated(item)
                postRepository.setReaction(
                    item = item,
                    reactionKind = reactionKind,
                    isContentTranslated = isTranslated
                )
            }
            is Comment -> {
                val isTranslated = translationRepository.isTranslated(item)
                commentRepository.setReaction(
                    item = item,
                    reactionKind = reactionKind,
                    isContentTranslated = isTranslated
                )
            }
            is Comment.Reply -> {
                val isTranslated = translationRepository.isTranslated(item)
                replyRepository.setReaction(
                    item = item,
                    reactionKind = reactionKind,
                    isContentTranslated = isTranslated
                )
            }
            else -> throw Exception()
        }.mapSuccess { reaction ->
            // Points are only granted when a reaction is added where there was none
            val gamificationToast = if (item.userReaction != null || reactionKind == null) {
                null
            } else {
                // Example: the item had no reaction, a kind is given and the config returns
                // points, so a REACTION toast results. If the config returns null, or the user
                // only switches between kinds, the toast stays null.
                configRepository.getGamificationPoints(Gamification.Action.REACTION)?.let {
                    Gamification.Toast(
                        action = Gamification.Action.REACTION,
                        points = it
                    )
                }
            }

            Result(reaction, gamificationToast)
        }

        result.onSuccess { (reaction, gamificationToast) ->
            eventRepository.emitEvent(
                OctopusEvent.ReactionModified(
                    item = item,
                    reaction = reaction
                )
            )
            // The branches are mutually exclusive. Gaining needs no previous reaction and a
            // non-null new one. Removing needs a previous reaction and a null new one. Swapping
            // one kind for another emits neither.
            when {
                gamificationToast != null && item.userReaction == null && reaction != null -> {
                    eventRepository.emitEvent(
                        OctopusEvent.GamificationPointsGained(gamificationToast)
                    )
                }
                item.userReaction != null && reaction == null -> {
                    // The toast is always null on this path, because the item already had a
                    // reaction. So the points are read again from the config, and a non-positive
                    // value emits nothing.
                    configRepository.getGamificationPoints(Gamification.Action.REACTION)?.let { points ->
                        if (points.value > 0) {
                            eventRepository.emitEvent(
                                OctopusEvent.GamificationPointsRemoved(
                                    points = points.value,
                                    action = Gamification.Action.REACTION
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * The result is returned as it is, success or failure, after any events are emitted.
         */
        return result
    }
}
