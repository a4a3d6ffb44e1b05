/*
 * Registers with Koin how each view model of the community UI is built. Three singletons are
 * created once per Koin container and injected into most view models: a navigator, a snackbar
 * event source and a CommonParameters bundle that holds them. As a result, those view models share
 * one navigator and one snackbar event stream. Each viewModel entry resolves its services from the
 * container with get(). Where the entry declares a parameters lambda, it also reads per-screen
 * values that the caller supplies when it requests the view model. Entries are resolved lazily, so
 * a service missing from the loaded modules only fails when a view model needing it is first
 * created.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.access.CommunityAccessDeniedViewModel
import com.dalnoren.sdk.ui.comments.create.CommentInputFieldViewModel
import com.dalnoren.sdk.ui.comments.details.CommentDetailsViewModel
import com.dalnoren.sdk.ui.comments.list.CommentsListViewModel
import com.dalnoren.sdk.ui.comments.medias.CommentMediasViewModel
import com.dalnoren.sdk.ui.comments.menu.CommentMenuSheetViewModel
import com.dalnoren.sdk.ui.comments.replies.create.ReplyInputFieldViewModel
import com.dalnoren.sdk.ui.comments.replies.list.RepliesListViewModel
import com.dalnoren.sdk.ui.comments.replies.medias.ReplyMediasViewModel
import com.dalnoren.sdk.ui.comments.replies.menu.ReplyMenuSheetViewModel
import com.dalnoren.sdk.ui.common.OctopusNavigator
import com.dalnoren.sdk.ui.common.snackbar.OctopusSnackbarViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.components.video.OctopusVideoViewModel
import com.dalnoren.sdk.ui.connection.confirm.MagicLinkConfirmViewModel
import com.dalnoren.sdk.ui.connection.email.MagicLinkEmailViewModel
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import com.dalnoren.sdk.ui.groups.GroupsScreenViewModel
import com.dalnoren.sdk.ui.groups.details.GroupDetailsViewModel
import com.dalnoren.sdk.ui.groups.details.GroupPostsListViewModel
import com.dalnoren.sdk.ui.groups.list.GroupsListViewModel
import com.dalnoren.sdk.ui.home.HomePostsListViewModel
import com.dalnoren.sdk.ui.home.OctopusHomeViewModel
import com.dalnoren.sdk.ui.notifications.list.NotificationsListViewModel
import com.dalnoren.sdk.ui.posts.create.CreatePostViewModel
import com.dalnoren.sdk.ui.posts.details.PostDetailsViewModel
import com.dalnoren.sdk.ui.posts.list.PostCommentViewModel
import com.dalnoren.sdk.ui.posts.medias.PostMediasViewModel
import com.dalnoren.sdk.ui.posts.menu.PostMenuSheetViewModel
import com.dalnoren.sdk.ui.profile.activity.ActivityViewModel
import com.dalnoren.sdk.ui.profile.avatar.ProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.current.avatar.CurrentUserProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.current.edit.CurrentUserProfileEditViewModel
import com.dalnoren.sdk.ui.profile.current.nickname.ValidateNicknameViewModel
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel
import com.dalnoren.sdk.ui.profile.others.menu.ProfileMenuSheetViewModel
import com.dalnoren.sdk.ui.profile.others.summary.ProfileSummaryViewModel
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsListViewModel
import com.dalnoren.sdk.ui.report.content.ReportContentViewModel
import com.dalnoren.sdk.ui.report.user.ReportUserViewModel
import com.dalnoren.sdk.ui.settings.SettingsViewModel
import com.dalnoren.sdk.ui.settings.profile.ProfileSettingsViewModel
import com.dalnoren.sdk.ui.settings.profile.delete.DeleteAccountViewModel
import com.dalnoren.sdk.ui.settings.report.HowToReportContentViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The order of entries in this block has no effect, because Koin builds each one only when it is
 * first requested.
 */
val octopusViewModelModule: Module = module {
    // Shared instances used by the view models below
    single {
        // One navigator per Koin container, handed to view models through CommonParameters rather
        // than injected directly.
        OctopusNavigator()
    }

    single {
        // OctopusSnackbarViewModel resolves this same single, and so does CommonParameters, so
        // both hold the same event instance.
        OctopusSnackbarEvents()
    }

    single {
        // Built once, on first request. The navigator and snackbar events are the singles above.
        // Analytics, logger, review eligibility handler and session provider must be registered in
        // another loaded module, or building this bundle fails.
        OctopusViewModel.CommonParameters(
            analytics = get(),
            logger = get(),
            reviewEligibilityHandler = get(),
            snackbarEvents = get(),
            navigator = get(),
            sessionProvider = get(),
        )
    }

    // In a parameters lambda, parameters.get() reads values the caller passes at request time
    // rather than registered services. Requesting this view model without them makes its creation
    // fail.
    viewModel { parameters ->
        CommentDetailsViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    // Reads two call-time values, replyTo and params, so the caller must pass both.
    viewModel { parameters ->
        CommentInputFieldViewModel(
            octopusClient = get(),
            commonParameters = get(),
            replyTo = parameters.get(),
            params = parameters.get(),
        )
    }

    // The list view model receives the container's client under the name client, while its
    // siblings use octopusClient. Both take whatever single client type the container holds.
    viewModel { parameters ->
        CommentsListViewModel(
            client = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    // Media view models take sessionProvider and analytics directly as well as through
    // commonParameters. The post and reply media entries below follow the same shape.
    viewModel { parameters ->
        CommentMediasViewModel(
            octopusClient = get(),
            params = parameters.get(),
            sessionProvider = get(),
            commonParameters = get(),
            analytics = get(),
        )
    }

    // Menu sheet entries all add analytics beside the shared bundle and read one call-time params
    // value.
    viewModel { parameters ->
        CommentMenuSheetViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
            analytics = get(),
        )
    }

    viewModel {
        // Receives only the client and no CommonParameters, so it has no access to the shared
        // navigator or snackbar events.
        CommunityAccessDeniedViewModel(
            client = get(),
        )
    }

    // postId and groupId both come from call-time values, so the caller passes both even when
    // creating a post outside a group.
    viewModel { parameters ->
        CreatePostViewModel(
            analytics = get(),
            octopusClient = get(),
            commonParameters = get(),
            postId = parameters.get(),
            groupId = parameters.get(),
        )
    }

    viewModel {
        // Takes no call-time values, so every screen requesting it gets a view model built from
        // container services alone.
        CurrentUserProfileAvatarViewModel(
            octopusClient = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        CurrentUserProfileEditViewModel(
            octopusClient = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        CurrentUserProfileSummaryViewModel(
            client = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // Also resolves sessionProvider on its own, apart from the copy inside commonParameters.
        ActivityViewModel(
            octopusClient = get(),
            sessionProvider = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // Like the access-denied entry, it depends on the client only.
        DeleteAccountViewModel(
            client = get(),
        )
    }

    viewModel {
        // Built with no dependencies, so it never touches the container.
        GroupsScreenViewModel()
    }

    viewModel {
        // The group list, group details and group posts entries all resolve the same
        // groupSharedEventsProvider registration from the container.
        GroupsListViewModel(
            client = get(),
            groupSharedEventsProvider = get(),
            commonParameters = get(),
        )
    }

    viewModel { parameters ->
        GroupDetailsViewModel(
            client = get(),
            groupId = parameters.get(),
            commonParameters = get(),
            groupSharedEventsProvider = get(),
        )
    }

    viewModel { parameters ->
        GroupPostsListViewModel(
            client = get(),
            groupId = parameters.get(),
            groupSharedEventsProvider = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        HowToReportContentViewModel(
            client = get(),
        )
    }

    viewModel { parameters ->
        MagicLinkConfirmViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        MagicLinkEmailViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel {
        // Needs no call-time values, unlike most list view models here.
        NotificationsListViewModel(
            client = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // Another dependency-free entry, like GroupsScreenViewModel.
        OctopusHomeViewModel()
    }

    viewModel {
        HomePostsListViewModel(
            octopusClient = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // The only entry that needs appLifecycleEventsProvider, which must be registered
        // elsewhere.
        OctopusScreenViewModel(
            octopusClient = get(),
            appLifecycleEventsProvider = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // Resolves the OctopusSnackbarEvents single directly, without going through
        // CommonParameters.
        OctopusSnackbarViewModel(
            octopusSnackbarEvents = get(),
        )
    }

    // Reads a single call-time postId rather than a params object.
    viewModel { parameters ->
        PostCommentViewModel(
            octopusClient = get(),
            commonParameters = get(),
            postId = parameters.get(),
        )
    }

    viewModel { parameters ->
        PostDetailsViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        PostMediasViewModel(
            octopusClient = get(),
            params = parameters.get(),
            sessionProvider = get(),
            commonParameters = get(),
            analytics = get(),
        )
    }

    viewModel { parameters ->
        PostMenuSheetViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
            analytics = get(),
        )
    }

    // The profile entries, from posts list to summary, each read one call-time params value beside
    // the client and shared bundle.
    viewModel { parameters ->
        ProfilePostsListViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        ProfileAvatarViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        ProfileMenuSheetViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
            analytics = get(),
        )
    }

    viewModel {
        // Adds analytics beside commonParameters but takes no call-time values.
        ProfileSettingsViewModel(
            client = get(),
            analytics = get(),
            commonParameters = get(),
        )
    }

    viewModel { parameters ->
        ProfileSummaryViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        ReplyInputFieldViewModel(
            octopusClient = get(),
            commonParameters = get(),
            replyTo = parameters.get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        RepliesListViewModel(
            client = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        ReplyMediasViewModel(
            octopusClient = get(),
            params = parameters.get(),
            sessionProvider = get(),
            commonParameters = get(),
            analytics = get(),
        )
    }

    // Unlike the comment and post menus, this one also resolves sessionProvider directly.
    viewModel { parameters ->
        ReplyMenuSheetViewModel(
            client = get(),
            sessionProvider = get(),
            commonParameters = get(),
            params = parameters.get(),
            analytics = get(),
        )
    }

    viewModel { parameters ->
        ReportContentViewModel(
            octopusClient = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel { parameters ->
        ReportUserViewModel(
            client = get(),
            commonParameters = get(),
            params = parameters.get(),
        )
    }

    viewModel {
        // Needs config, context and analyticsProvider from the container. analyticsProvider is
        // resolved as its own registration, not the analytics service used by other entries.
        SettingsViewModel(
            client = get(),
            sessionProvider = get(),
            config = get(),
            context = get(),
            analyticsProvider = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // Takes no call-time values, so it can be requested with no parameters.
        ValidateNicknameViewModel(
            octopusClient = get(),
            commonParameters = get(),
        )
    }

    viewModel {
        // The only entry depending solely on videoStateManager, with no client or shared bundle.
        OctopusVideoViewModel(
            videoStateManager = get(),
        )
    }
}
