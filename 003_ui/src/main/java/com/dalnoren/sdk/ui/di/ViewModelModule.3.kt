/*
 * Builds each screen's view model through Koin. Repositories, use cases and commonParameters are
 * looked up in the receiving scope by their declared type. Screen-specific values such as a feed,
 * post or user id are taken by position from the parameters holder. Because commonParameters goes
 * into every view model, it must be resolvable in the scope before any of these factories runs.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.common.snackbar.OctopusSnackbarViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.home.HomePostsListViewModel
import com.dalnoren.sdk.ui.home.OctopusHomeViewModel
import com.dalnoren.sdk.ui.posts.details.PostDetailsViewModel
import com.dalnoren.sdk.ui.posts.list.PostCommentViewModel
import com.dalnoren.sdk.ui.posts.medias.PostMediasViewModel
import com.dalnoren.sdk.ui.posts.menu.PostMenuSheetViewModel
import com.dalnoren.sdk.ui.profile.avatar.ProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.others.menu.ProfileMenuSheetViewModel
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Factory functions that build screen view models by resolving their dependencies
// from the Koin scope and the parameters holder.

private fun Scope.homeViewModel(params: ParametersHolder): OctopusHomeViewModel {
    // Every argument comes from the scope, so the home screen is created without any call-site
    // values.
    return OctopusHomeViewModel(
        groupRepository = get(),
        commonParameters = get(),
        postRepository = get(),
        commentRepository = get(),
        rootFeedRepository = get(),
    )
}

private fun Scope.homePostsListViewModel(params: ParametersHolder): HomePostsListViewModel {
    // The feed is the first and only positional parameter, and component1 reads it as the
    // constructor's expected type. Creation therefore fails if the caller passes nothing or a
    // value of another type.
    return HomePostsListViewModel(
        commonParameters = get(),
        postRepository = get(),
        translationRepository = get(),
        toggleTranslationUseCase = get(),
        setReactionUseCase = get(),
        pollVoteUseCase = get(),
        feed = params.component1(),
    )
}

private fun Scope.octopusScreenViewModel(params: ParametersHolder): OctopusScreenViewModel {
    return OctopusScreenViewModel(
        commonParameters = get(),
        preferenceRepository = get(),
    )
}

private fun Scope.octopusSnackbarViewModel(params: ParametersHolder): OctopusSnackbarViewModel {
    return OctopusSnackbarViewModel(
        commonParameters = get(),
    )
}

private fun Scope.postCommentViewModel(params: ParametersHolder): PostCommentViewModel {
    // Needs no positional values. It shares the translation and reaction dependencies of the list
    // view models but gets neither a post repository nor poll voting.
    return PostCommentViewModel(
        commonParameters = get(),
        translationRepository = get(),
        toggleTranslationUseCase = get(),
        setReactionUseCase = get(),
    )
}

private fun Scope.postDetailsViewModel(params: ParametersHolder): PostDetailsViewModel {
    // Callers must pass three parameters in order: postId, origin, then hasFeaturedComment. A
    // different order fails on type, or binds the wrong value where two positions share a type.
    return PostDetailsViewModel(
        commonParameters = get(),
        translationRepository = get(),
        toggleTranslationUseCase = get(),
        setReactionUseCase = get(),
        pollVoteUseCase = get(),
        postRepository = get(),
        postId = params.component1(),
        origin = params.component2(),
        hasFeaturedComment = params.component3(),
    )
}

private fun Scope.postMediasViewModel(params: ParametersHolder): PostMediasViewModel {
    // postId is read from the first position, the same slot PostDetailsViewModel uses for it.
    return PostMediasViewModel(
        commonParameters = get(),
        postRepository = get(),
        postId = params.component1(),
    )
}

private fun Scope.postMenuSheetViewModel(params: ParametersHolder): PostMenuSheetViewModel {
    // The post to act on is the first parameter. Deletion goes through deletePostUseCase, with no
    // repository injected.
    return PostMenuSheetViewModel(
        commonParameters = get(),
        deletePostUseCase = get(),
        post = params.component1(),
    )
}

private fun Scope.profilePostsListViewModel(params: ParametersHolder): ProfilePostsListViewModel {
    // Unlike the home list, which takes a feed object, this takes a feed id as its first
    // parameter.
    return ProfilePostsListViewModel(
        commonParameters = get(),
        postRepository = get(),
        translationRepository = get(),
        toggleTranslationUseCase = get(),
        setReactionUseCase = get(),
        pollVoteUseCase = get(),
        feedId = params.component1(),
    )
}

private fun Scope.profileAvatarViewModel(params: ParametersHolder): ProfileAvatarViewModel {
    // userId is the first parameter, and profileRepository is the only repository injected.
    return ProfileAvatarViewModel(
        commonParameters = get(),
        profileRepository = get(),
        userId = params.component1(),
    )
}

private fun Scope.profileMenuSheetViewModel(params: ParametersHolder): ProfileMenuSheetViewModel {
    // Built from commonParameters alone, with no positional values.
    return ProfileMenuSheetViewModel(
        commonParameters = get(),
    )
}
