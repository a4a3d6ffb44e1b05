/*
 * Registers the SDK's UI objects with Koin. The navigator, snackbar events and common view model
 * parameters are singletons, so every injection shares one instance. Each view model factory fills
 * its dependencies by type with get() and takes per-screen values from the parameters passed when
 * it is requested.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.access.CommunityAccessDeniedViewModel
import com.dalnoren.sdk.ui.comments.create.CommentInputFieldViewModel
import com.dalnoren.sdk.ui.comments.details.CommentDetailsViewModel
import com.dalnoren.sdk.ui.comments.list.CommentsListViewModel
import com.dalnoren.sdk.ui.comments.medias.CommentMediasViewModel
import com.dalnoren.sdk.ui.comments.menu.CommentMenuSheetViewModel
import com.dalnoren.sdk.ui.common.OctopusNavigator
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import com.dalnoren.sdk.ui.posts.create.CreatePostParams
import com.dalnoren.sdk.ui.posts.create.CreatePostViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.koin.ext.getFullName

// Koin definitions of the Octopus view models and their shared parameters.
val octopusViewModelModule = module {
    single {
        OctopusNavigator()
    }

    single {
        OctopusSnackbarEvents(get(), get())
    }

    // Created once, so every view model that takes CommonParameters receives the same object; each
    // of the nine get() calls is resolved by the matching constructor parameter's type.
    single {
        OctopusViewModel.CommonParameters(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Screen values are read by position, so callers must pass commentId first and replyId second;
    // passing fewer values makes the it[1] lookup fail.
    viewModel {
        CommentDetailsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            commentId = it[0],
            replyId = it[1]
        )
    }

    viewModel {
        CommentInputFieldViewModel(
            get(),
            get(),
            get(),
            get(),
            post = it[0]
        )
    }

    // Three positional values are expected, in the order post, scrollToLatest, scrollToId.
    viewModel {
        CommentsListViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            post = it[0],
            scrollToLatest = it[1],
            scrollToId = it[2]
        )
    }

    viewModel {
        CommentMediasViewModel(get(), get(), commentId = it[0])
    }

    viewModel {
        CommentMenuSheetViewModel(
            get(),
            get(),
            comment = it[0]
        )
    }

    viewModel {
        CommunityAccessDeniedViewModel(get())
    }

    // CreatePostParams is looked up by type rather than position, so its place among the passed
    // values does not matter; if none is passed, creation fails with DefinitionParameterException
    // naming the class.
    viewModel { parameters ->
        CreatePostViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            parameters.getOrNull<CreatePostParams>() ?: throw DefinitionParameterException("No value found for type '${CreatePostParams::class.getFullName()}'")
        )
    }

}
