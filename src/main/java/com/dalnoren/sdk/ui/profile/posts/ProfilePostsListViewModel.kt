package com.dalnoren.sdk.ui.profile.posts

import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.posts.list.PostsListViewModel

/**
 * Posts list bound to a profile's feed.
 */
internal class ProfilePostsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    postRepository: PostRepository,
    translationRepository: TranslationRepository,
    toggleTranslationUseCase: ToggleTranslationUseCase,
    setReactionUseCase: SetReactionUseCase,
    pollVoteUseCase: PollVoteUseCase,
    profileFeedId: String,
) : PostsListViewModel(
    commonParameters = commonParameters,
    postRepository = postRepository,
    translationRepository = translationRepository,
    toggleTranslationUseCase = toggleTranslationUseCase,
    setReactionUseCase = setReactionUseCase,
    pollVoteUseCase = pollVoteUseCase,
    feedId = profileFeedId,
)
