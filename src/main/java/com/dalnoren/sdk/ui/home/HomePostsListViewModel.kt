/*
 * Adapts the shared posts list to a root feed by passing the feed's id to the parent. When it is
 * created, it starts two coroutines in viewModelScope, and both are cancelled with that scope. One
 * watches the event stream and reloads the list after any change to group following. The other
 * announces that the main feed screen is showing.
 */
package com.dalnoren.sdk.ui.home

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.RootFeed
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.posts.list.PostsListViewModel
import kotlinx.coroutines.launch

internal class HomePostsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    postRepository: PostRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    pollVoteUseCase: PollVoteUseCase,
    val feed: RootFeed,
) : PostsListViewModel(
    commonParameters,
    postRepository,
    translationRepository,
    toggleTranslationUseCase,
    setReactionUseCase,
    pollVoteUseCase,
    feed.id,
) {

    init {
        // Reload the feed when group following changes
        viewModelScope.launch {
            // collect keeps this coroutine suspended until the flow completes or the scope is
            // cancelled, so all other event types are simply skipped.
            eventRepository.eventsFlow.collect { event ->
                if (event is OctopusEvent.GroupFollowingChanged) {
                    reload()
                }
            }
        }

        // Emit specific global event
        viewModelScope.launch {
            // A separate launch lets this emission run even though the collector above stays
            // suspended while it collects.
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.MainFeed(feed.id))
        }
    }

}
