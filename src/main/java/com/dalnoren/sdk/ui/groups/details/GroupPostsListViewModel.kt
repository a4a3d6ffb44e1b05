/*
 * Runs a group's post feed by passing every repository, use case and feedId unchanged to the
 * shared PostsListViewModel. Its only added behaviour is that each new instance emits a
 * GroupDetail screen-displayed event through the inherited eventRepository. groupId and origin are
 * kept only to build that event, and origin decides which source the event reports.
 */
package com.dalnoren.sdk.ui.groups.details

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.posts.list.PostsListViewModel
import kotlinx.coroutines.launch

internal class GroupPostsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    postRepository: PostRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    pollVoteUseCase: PollVoteUseCase,
    feedId: String,
    private val groupId: String,
    private val origin: OctopusDestination.Origin,
) : PostsListViewModel(
    commonParameters = commonParameters,
    postRepository = postRepository,
    translationRepository = translationRepository,
    toggleTranslationUseCase = toggleTranslationUseCase,
    setReactionUseCase = setReactionUseCase,
    pollVoteUseCase = pollVoteUseCase,
    feedId = feedId,
) {
    init {
        // Launched from init in viewModelScope, so the event fires once per ViewModel instance
        // rather than on each recomposition, and is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            eventRepository.emitEvent(
                OctopusEvent.ScreenDisplayed.GroupDetail(
                    groupId,
                    source = when (origin) {
                        OctopusDestination.Origin.CLIENT_APP -> OctopusEvent.ScreenDisplayed.GroupDetail.Source.BRIDGE
                        OctopusDestination.Origin.SDK -> OctopusEvent.ScreenDisplayed.GroupDetail.Source.COMMUNITY
                    },
                ),
            )
        }
    }
}
