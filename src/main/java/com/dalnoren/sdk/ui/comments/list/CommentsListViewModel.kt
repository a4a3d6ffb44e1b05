/*
 * Shows a post's comment feed through the shared items-list base and adds behaviour specific to
 * comments. It scrolls to the newest item when a comment is created on this post. Reply and
 * see-replies taps are sent to the comment's detail screen.
 */
package com.dalnoren.sdk.ui.comments.list

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemsListViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

/**
 * The feed id comes from the post's commentsFeeds; pages hold 20 items unless another size is
 * passed.
 */
internal class CommentsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    commentRepository: CommentRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReaction: SetReactionUseCase,
    val post: Post,
    scrollToLatest: Boolean = false,
    scrollToId: String? = null,
    pagesSize: Int? = 20,
) : OctopusItemsListViewModel<Comment>(
    commonParameters = commonParameters,
    commentRepository,
    translationRepository,
    toggleTranslationUseCase,
    setReaction = setReaction,
    feeds = post.commentsFeeds,
    scrollToLatest = scrollToLatest,
    scrollToId = scrollToId,
    pagesSize = pagesSize
) {

    init {
        // The collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            // Events for other posts are ignored; only a CommentCreated carrying this post's id
            // triggers the scroll.
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.CommentCreated && event.postId == post.id) {
                    scrollToLatestItem()
                }
            }
        }
    }

    override fun onReplyButtonClicked(comment: Comment) {
        // The base handling runs first, then the detail screen opens at the latest reply with the
        // input field focused.
        super.onReplyButtonClicked(comment)
        navigateToCommentDetails(comment, scrollToLatestReply = true, focusReplyInputField = true)
    }

    fun onSeeRepliesClicked(comment: Comment) {
        // The event is emitted in its own coroutine, so the navigation below does not wait for it.
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.SeeRepliesButtonClicked(comment.id))
        }
        // Unlike a reply, this opens the detail screen at its top with the input field unfocused.
        navigateToCommentDetails(comment)
    }
}
