/*
 * Drives a paged list of replies to one comment by handing the comment's reply feeds, repositories
 * and use cases to the shared items-list view model. It then listens for reply-created events so
 * the list can jump to the newest reply.
 */
package com.dalnoren.sdk.ui.comments.replies.list

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemsListViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

/**
 * scrollToLatest, scrollToId and pagesSize are only forwarded to the base class, and pagesSize is
 * 20 unless the caller passes another value or null.
 */
internal class RepliesListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    replyRepository: ReplyRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    val comment: Comment,
    scrollToLatest: Boolean = false,
    scrollToId: String? = null,
    pagesSize: Int? = 20,
) : OctopusItemsListViewModel<Comment.Reply>(
    commonParameters,
    replyRepository,
    translationRepository,
    toggleTranslationUseCase,
    setReactionUseCase,
    comment.repliesFeeds,
    scrollToLatest,
    scrollToId,
    pagesSize
) {

    init {
        // The collector runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            // Scroll to the newest reply when a reply is created on this comment
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.ReplyCreated && event.commentId == comment.id) {
                    // Events for other comments fail the id check, so replies created elsewhere
                    // never move this list.
                    scrollToLatestItem()
                }
            }
        }
    }
}
