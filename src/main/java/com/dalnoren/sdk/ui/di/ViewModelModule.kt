/*
 * Registers the SDK's UI objects with Koin. The navigator, snackbar events and common view model
 * parameters are singletons, so every injection shares one instance. Each view model factory fills
 * its dependencies by type with get() and takes per-screen values from the parameters passed when
 * it is requested.
 *
 * Screen-specific values are read by position, so a call site must pass them (through parametersOf)
 * in the order each factory reads them. Since these are viewModel definitions, the built instance
 * is kept by the requesting ViewModelStoreOwner and reused for later requests from that owner.
 * The entries are grouped by screen.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.access.CommunityAccessDeniedViewModel
import com.dalnoren.sdk.ui.common.OctopusNavigator
import com.dalnoren.sdk.ui.common.snackbar.OctopusSnackbarViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

// Home feed:
import com.dalnoren.sdk.ui.components.video.OctopusVideoViewModel
import com.dalnoren.sdk.ui.home.HomePostsListViewModel
import com.dalnoren.sdk.ui.home.OctopusHomeViewModel
import com.dalnoren.sdk.ui.posts.list.PostCommentViewModel
import com.dalnoren.sdk.domain.repository.SessionRepository

// Post details, comments and replies:
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.SendReplyUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.ui.comments.create.CommentInputFieldViewModel
import com.dalnoren.sdk.ui.comments.details.CommentDetailsViewModel
import com.dalnoren.sdk.ui.comments.list.CommentsListViewModel
import com.dalnoren.sdk.ui.comments.replies.create.ReplyInputFieldViewModel
import com.dalnoren.sdk.ui.comments.replies.list.RepliesListViewModel
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.posts.details.PostDetailsViewModel

// Create post:
import com.dalnoren.sdk.ui.groups.list.GroupsListViewModel
import com.dalnoren.sdk.ui.posts.create.CreatePostParams
import com.dalnoren.sdk.ui.posts.create.CreatePostViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.ext.getFullName

// Groups:
import com.dalnoren.sdk.ui.groups.GroupsScreenViewModel
import com.dalnoren.sdk.ui.groups.details.GroupDetailsViewModel
import com.dalnoren.sdk.ui.groups.details.GroupPostsListViewModel

// Profiles, activity and notifications:
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.usecase.UpdateProfileUseCase
import com.dalnoren.sdk.ui.notifications.list.NotificationsListViewModel
import com.dalnoren.sdk.ui.profile.activity.ActivityViewModel
import com.dalnoren.sdk.ui.profile.avatar.ProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.current.avatar.CurrentUserProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.current.edit.CurrentUserProfileEditViewModel
import com.dalnoren.sdk.ui.profile.current.nickname.ValidateNicknameViewModel
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel
import com.dalnoren.sdk.ui.profile.others.summary.ProfileSummaryViewModel
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsListViewModel

// Item menus and reports:
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.usecase.DeleteReplyUseCase
import com.dalnoren.sdk.domain.usecase.ReportContentUseCase
import com.dalnoren.sdk.domain.usecase.ReportProfileUseCase
import com.dalnoren.sdk.ui.comments.menu.CommentMenuSheetViewModel
import com.dalnoren.sdk.ui.comments.replies.menu.ReplyMenuSheetViewModel
import com.dalnoren.sdk.ui.posts.menu.PostMenuSheetViewModel
import com.dalnoren.sdk.ui.profile.others.menu.ProfileMenuSheetViewModel
import com.dalnoren.sdk.ui.report.content.ReportContentViewModel
import com.dalnoren.sdk.ui.report.user.ReportUserViewModel

// Settings and magic-link sign-in:
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.ui.connection.confirm.MagicLinkConfirmViewModel
import com.dalnoren.sdk.ui.connection.email.MagicLinkEmailViewModel
import com.dalnoren.sdk.ui.settings.SettingsViewModel
import com.dalnoren.sdk.ui.settings.profile.ProfileSettingsViewModel
import com.dalnoren.sdk.ui.settings.profile.delete.DeleteAccountViewModel
import com.dalnoren.sdk.ui.settings.report.HowToReportContentViewModel

// Medias:
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.ui.comments.medias.CommentMediasViewModel
import com.dalnoren.sdk.ui.comments.replies.medias.ReplyMediasViewModel
import com.dalnoren.sdk.ui.posts.medias.PostMediasViewModel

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

    viewModel {
        CommunityAccessDeniedViewModel(get())
    }

    viewModel { octopusScreenViewModel(it) }

    viewModel { octopusSnackbarViewModel(it) }

    // Home feed:
    viewModel { homeViewModel(it) }
    viewModel { homePostsListViewModel(it) }
    viewModel { postCommentViewModel(it) }
    // Reads the two caller values through explicit component calls typed String? instead of lambda
    // destructuring. The first is the content id and the second is the video id, and both are
    // declared nullable.
    viewModel { params ->
        val contentId = params.component1<String?>()
        val videoId = params.component2<String?>()
        val parameters = get<OctopusViewModel.CommonParameters>()
        val sessionRepository = get<SessionRepository>()
        OctopusVideoViewModel(parameters, sessionRepository, contentId, videoId)
    }

    // Post details, comments and replies:
    viewModel { postDetailsViewModel(it) }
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
    // The comment being replied to comes from the caller, while the send use case and the text and
    // image validators are resolved from the scope and handed over together.
    viewModel { (comment: Comment) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val sendReplyUseCase = get<SendReplyUseCase>()
        val validateText = get<ValidateText>()
        val validateImage = get<ValidateImage>()
        ReplyInputFieldViewModel(
            parameters,
            sendReplyUseCase,
            validateText,
            validateImage,
            comment
        )
    }
    // Expects three caller values in this order: the parent comment, whether to scroll to the
    // latest reply, and an optional reply id to scroll to. Supplying fewer values makes
    // destructuring fail when the view model is resolved.
    viewModel { (comment: Comment, scrollToLatest: Boolean, scrollToId: String?) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val replyRepository = get<ReplyRepository>()
        val translationRepository = get<TranslationRepository>()
        val toggleTranslationUseCase = get<ToggleTranslationUseCase>()
        val setReactionUseCase = get<SetReactionUseCase>()
        RepliesListViewModel(
            parameters, replyRepository, translationRepository, toggleTranslationUseCase, setReactionUseCase,
            comment, scrollToLatest, scrollToId
        )
    }

    // Create post:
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
    viewModel { groupsListViewModel(it) }

    // Groups:
    viewModel { groupsScreenViewModel(it) }
    viewModel { groupDetailsViewModel(it) }
    viewModel { groupPostsListViewModel(it) }

    // Profiles, activity and notifications:
    viewModel { currentUserProfileAvatarViewModel(it) }
    viewModel { currentUserProfileEditViewModel(it) }
    viewModel { currentUserProfileSummaryViewModel(it) }
    viewModel { activityViewModel(it) }
    viewModel { notificationsListViewModel(it) }
    viewModel { profilePostsListViewModel(it) }
    viewModel { profileAvatarViewModel(it) }
    // Both ids reach the constructor in the order received, after the profile repository; either
    // may be null, as a profile is opened by its user id or by the host's client user id.
    viewModel { (userId: String?, clientUserId: String?) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val profileRepository = get<ProfileRepository>()
        ProfileSummaryViewModel(
            parameters,
            profileRepository,
            userId,
            clientUserId
        )
    }
    // Takes no caller arguments; the profile update use case is resolved from the scope.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        val updateProfileUseCase = get<UpdateProfileUseCase>()
        ValidateNicknameViewModel(parameters, updateProfileUseCase)
    }

    // Item menus and reports:
    viewModel {
        CommentMenuSheetViewModel(
            get(),
            get(),
            comment = it[0]
        )
    }
    viewModel { postMenuSheetViewModel(it) }
    viewModel { profileMenuSheetViewModel(it) }
    // Takes the Comment.Reply object itself from the caller and pairs it with the delete use case.
    viewModel { (reply: Comment.Reply) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val deleteReplyUseCase = get<DeleteReplyUseCase>()
        ReplyMenuSheetViewModel(parameters, deleteReplyUseCase, reply)
    }
    // contentId and contentKind together identify what is reported. Both the moderation repository
    // and the report use case are passed through, in that order, before the two caller values.
    viewModel { (contentId: String, contentKind: OctopusItem.ContentKind) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val moderationRepository = get<ModerationRepository>()
        val reportContentUseCase = get<ReportContentUseCase>()
        ReportContentViewModel(
            parameters,
            moderationRepository,
            reportContentUseCase,
            contentId,
            contentKind
        )
    }
    // Same shape as the content report factory, but a single user id identifies the reported
    // profile.
    viewModel { (reportedUserId: String) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val moderationRepository = get<ModerationRepository>()
        val reportProfileUseCase = get<ReportProfileUseCase>()
        ReportUserViewModel(parameters, moderationRepository, reportProfileUseCase, reportedUserId)
    }

    // Settings and magic-link sign-in:
    // Needs no caller arguments, because only the common parameters are resolved here, so it can
    // be requested without parametersOf.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        ProfileSettingsViewModel(commonParameters = parameters)
    }
    // Like the profile settings factory, this needs no caller arguments; it only adds the
    // disconnect use case.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        val disconnectUseCase = get<DisconnectUseCase>()
        SettingsViewModel(parameters, disconnectUseCase)
    }
    viewModel { deleteAccountViewModel(it) }
    viewModel { howToReportContentViewModel(it) }
    viewModel { magicLinkEmailViewModel(it) }
    viewModel { magicLinkConfirmViewModel(it) }

    // Medias:
    viewModel { postMediasViewModel(it) }
    viewModel { CommentMediasViewModel(get(), get(), commentId = it[0]) }
    // Takes only a reply id rather than a loaded reply, and hands it over together with the reply
    // repository.
    viewModel { (replyId: String) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val replyRepository = get<ReplyRepository>()
        ReplyMediasViewModel(parameters, replyRepository, replyId)
    }
}

// Koin factories for the screen view models: each one resolves its dependencies from the Koin
// scope, and takes the caller's values from the parameters holder. Each get() resolves by the
// type of the constructor parameter it fills, so the arguments follow the constructor's order and
// not the order in which modules were registered.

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

// Home feed:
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

private fun Scope.postCommentViewModel(params: ParametersHolder): PostCommentViewModel {
    // Needs no positional values. It shares the translation and reaction dependencies of the list
    // view models but gets neither a post repository nor poll voting.
    return PostCommentViewModel(
        commonParameters = get(),
        translationRepository = get(),
        toggleTranslation = get(),
        setReaction = get(),
    )
}

// Post details, comments and replies:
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

// Create post:
private fun Scope.groupsListViewModel(params: ParametersHolder) =
    GroupsListViewModel(get(), get(), get())

// Groups:
private fun Scope.groupsScreenViewModel(params: ParametersHolder) = GroupsScreenViewModel(get())

/**
 * The group reference is the first caller parameter; requesting this view model without one makes
 * Koin fail when it builds the instance.
 */
private fun Scope.groupDetailsViewModel(params: ParametersHolder) =
    GroupDetailsViewModel(get(), get(), get(), params.component1())

/**
 * Three caller values are read by position after six resolved dependencies; passing them in a
 * different order or of the wrong types fails at creation.
 */
private fun Scope.groupPostsListViewModel(params: ParametersHolder) =
    GroupPostsListViewModel(
        get(), get(), get(), get(), get(), get(), params.component1(), params.component2(), params.component3()
    )

// Profiles, activity and notifications:
private fun Scope.currentUserProfileAvatarViewModel(params: ParametersHolder) =
    CurrentUserProfileAvatarViewModel(get())

private fun Scope.currentUserProfileEditViewModel(params: ParametersHolder) =
    CurrentUserProfileEditViewModel(
        get(), get(), get(), get()
    )

private fun Scope.currentUserProfileSummaryViewModel(params: ParametersHolder) =
    CurrentUserProfileSummaryViewModel(
        get(), get(), get(), get()
    )

/**
 * The last two arguments come from the caller: component1 is the first value given when the view
 * model is requested and component2 the second, each cast to the constructor's type.
 */
private fun Scope.activityViewModel(params: ParametersHolder) =
    ActivityViewModel(
        get(),
        get(),
        get(),
        params.component1(),
        params.component2(),
    )

private fun Scope.notificationsListViewModel(params: ParametersHolder) =
    NotificationsListViewModel(get(), get())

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
        profileFeedId = params.component1(),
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

// Item menus and reports:
private fun Scope.postMenuSheetViewModel(params: ParametersHolder): PostMenuSheetViewModel {
    // The post to act on is the first parameter. Deletion goes through deletePostUseCase, with no
    // repository injected.
    return PostMenuSheetViewModel(
        commonParameters = get(),
        deletePostUseCase = get(),
        post = params.component1(),
    )
}

private fun Scope.profileMenuSheetViewModel(params: ParametersHolder): ProfileMenuSheetViewModel {
    // Built from commonParameters alone, with no positional values.
    return ProfileMenuSheetViewModel(
        commonParameters = get(),
    )
}

// Settings and magic-link sign-in:
private fun Scope.deleteAccountViewModel(params: ParametersHolder) =
    DeleteAccountViewModel(get())

private fun Scope.howToReportContentViewModel(params: ParametersHolder) =
    HowToReportContentViewModel(get())

private fun Scope.magicLinkEmailViewModel(params: ParametersHolder) =
    MagicLinkEmailViewModel(get(), get())

private fun Scope.magicLinkConfirmViewModel(params: ParametersHolder) =
    MagicLinkConfirmViewModel(get())

// Medias:
private fun Scope.postMediasViewModel(params: ParametersHolder): PostMediasViewModel {
    // postId is read from the first position, the same slot PostDetailsViewModel uses for it.
    return PostMediasViewModel(
        commonParameters = get(),
        postRepository = get(),
        postId = params.component1(),
    )
}
