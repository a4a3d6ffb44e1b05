/*
 * Registers with Koin how each Octopus screen view model is built. Every factory first resolves
 * the shared OctopusViewModel.CommonParameters, then the repositories, use cases or validators
 * that the view model needs. It then passes on the values the caller supplied through parametersOf
 * when requesting the view model. Those caller values are positional, so a call site must supply
 * them in the same order each lambda destructures them. Since these are viewModel definitions, the
 * built instance is kept by the requesting ViewModelStoreOwner and reused for later requests from
 * that owner.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.usecase.DeleteReplyUseCase
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.domain.usecase.ReportContentUseCase
import com.dalnoren.sdk.domain.usecase.ReportProfileUseCase
import com.dalnoren.sdk.domain.usecase.SendReplyUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.domain.usecase.UpdateProfileUseCase
import com.dalnoren.sdk.ui.comments.replies.create.ReplyInputFieldViewModel
import com.dalnoren.sdk.ui.comments.replies.list.RepliesListViewModel
import com.dalnoren.sdk.ui.comments.replies.medias.ReplyMediasViewModel
import com.dalnoren.sdk.ui.comments.replies.menu.ReplyMenuSheetViewModel
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.components.video.OctopusVideoViewModel
import com.dalnoren.sdk.ui.profile.current.nickname.ValidateNicknameViewModel
import com.dalnoren.sdk.ui.profile.others.summary.ProfileSummaryViewModel
import com.dalnoren.sdk.ui.report.content.ReportContentViewModel
import com.dalnoren.sdk.ui.report.user.ReportUserViewModel
import com.dalnoren.sdk.ui.settings.SettingsViewModel
import com.dalnoren.sdk.ui.settings.profile.ProfileSettingsViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

// Koin view model factories; each one resolves its dependencies from the scope
// and takes its arguments from the parameters passed at injection time.
internal val octopusViewModelModule = module {
    // Needs no caller arguments, because only the common parameters are resolved here, so it can
    // be requested without parametersOf.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        ProfileSettingsViewModel(parameters = parameters)
    }
    // userId is required while clientUserId is declared nullable; both reach the constructor in
    // the order received, after the profile repository.
    viewModel { (userId: String, clientUserId: String?) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val profileRepository = get<ProfileRepository>()
        ProfileSummaryViewModel(
            parameters,
            profileRepository,
            userId,
            clientUserId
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
    // Takes only a reply id rather than a loaded reply, and hands it over together with the reply
    // repository.
    viewModel { (replyId: String) ->
        val parameters = get<OctopusViewModel.CommonParameters>()
        val replyRepository = get<ReplyRepository>()
        ReplyMediasViewModel(parameters, replyRepository, replyId)
    }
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
    // Like the profile settings factory, this needs no caller arguments; it only adds the
    // disconnect use case.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        val disconnectUseCase = get<DisconnectUseCase>()
        SettingsViewModel(parameters, disconnectUseCase)
    }
    // Also takes no caller arguments; the profile update use case is resolved from the scope.
    viewModel {
        val parameters = get<OctopusViewModel.CommonParameters>()
        val updateProfileUseCase = get<UpdateProfileUseCase>()
        ValidateNicknameViewModel(parameters, updateProfileUseCase)
    }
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
}
