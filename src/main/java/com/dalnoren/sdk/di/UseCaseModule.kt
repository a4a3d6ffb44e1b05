/*
 * Registers every domain use case with Koin, so callers can obtain them through injection instead
 * of building them by hand. Each definition is a factory whose lambda resolves its constructor
 * arguments with typed get calls against the same container at the moment the use case is
 * requested. Because factory builds a new instance on every request, use cases never share
 * instances with each other. Whatever state they share comes from the repositories, whose scope is
 * set where those repositories are declared.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.domain.DrivenLoginTracker
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.PreferenceRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.repository.UserRepository
import com.dalnoren.sdk.domain.usecase.ConnectUseCase
import com.dalnoren.sdk.domain.usecase.CreateAppSessionUseCase
import com.dalnoren.sdk.domain.usecase.CreateProfileUseCase
import com.dalnoren.sdk.domain.usecase.DeleteCommentUseCase
import com.dalnoren.sdk.domain.usecase.DeletePostUseCase
import com.dalnoren.sdk.domain.usecase.DeleteReplyUseCase
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.domain.usecase.FollowGroupUseCase
import com.dalnoren.sdk.domain.usecase.OverrideDefaultLocaleUseCase
import com.dalnoren.sdk.domain.usecase.PollVoteUseCase
import com.dalnoren.sdk.domain.usecase.RefreshEntitlementsUseCase
import com.dalnoren.sdk.domain.usecase.ReportContentUseCase
import com.dalnoren.sdk.domain.usecase.ReportProfileUseCase
import com.dalnoren.sdk.domain.usecase.SendCommentUseCase
import com.dalnoren.sdk.domain.usecase.SendPostUseCase
import com.dalnoren.sdk.domain.usecase.SendReplyUseCase
import com.dalnoren.sdk.domain.usecase.SetReactionUseCase
import com.dalnoren.sdk.domain.usecase.StartAppSessionUseCase
import com.dalnoren.sdk.domain.usecase.StartCollectingDrivenLoginUseCase
import com.dalnoren.sdk.domain.usecase.StartCollectingSessionsUseCase
import com.dalnoren.sdk.domain.usecase.StartOctopusSessionUseCase
import com.dalnoren.sdk.domain.usecase.StopAppSessionUseCase
import com.dalnoren.sdk.domain.usecase.StopOctopusSessionUseCase
import com.dalnoren.sdk.domain.usecase.ToggleTranslationUseCase
import com.dalnoren.sdk.domain.usecase.UpdateProfileUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Loading this module into a Koin application only records the definitions, and nothing is built
 * until a get or inject call asks for a use case. For that reason, a missing repository definition
 * shows up as a resolution failure at that first request, not at startup.
 */
val octopusUseCaseModule: Module = module {
    // With factory, each injection point receives its own instance. If a use case ever needs to
    // keep state between calls, it must be declared with single instead, or callers must hold on
    // to the instance.
    factory {
        // Arguments are passed by position, so their order must follow the constructor's parameter
        // order. Because each parameter here has a distinct type, a reordering that breaks this is
        // caught by the compiler.
        ConnectUseCase(
            get<ConnectionRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        CreateAppSessionUseCase(
            get<SessionRepository>(),
            get<UserRepository>(),
            get<ConnectionRepository>(),
            get<CommunityConfigRepository>(),
        )
    }
    factory {
        CreateProfileUseCase(
            get<ProfileRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        DeleteCommentUseCase(
            get<CommentRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        DeletePostUseCase(
            get<PostRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        DeleteReplyUseCase(
            get<ReplyRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        DisconnectUseCase(
            get<ConnectionRepository>(),
            get<EventRepository>(),
        )
    }
    // The order here differs from the neighbouring send use cases, with TranslationRepository
    // placed second. Each list follows its own constructor, so the lists should not be aligned
    // with one another.
    factory {
        PollVoteUseCase(
            get<PostRepository>(),
            get<TranslationRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        SendCommentUseCase(
            get<CommentRepository>(),
            get<CommunityConfigRepository>(),
            get<TranslationRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        SendPostUseCase(
            get<PostRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        SendReplyUseCase(
            get<ReplyRepository>(),
            get<CommunityConfigRepository>(),
            get<TranslationRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        FollowGroupUseCase(
            get<GroupRepository>(),
            get<EventRepository>(),
        )
    }
    // This use case has the largest dependency set among the content actions. It takes all three
    // content repositories, post, comment and reply, plus TrackerRepository, so one request
    // resolves seven definitions.
    factory {
        SetReactionUseCase(
            get<PostRepository>(),
            get<CommentRepository>(),
            get<ReplyRepository>(),
            get<CommunityConfigRepository>(),
            get<TranslationRepository>(),
            get<EventRepository>(),
            get<TrackerRepository>(),
        )
    }
    factory {
        StartAppSessionUseCase(
            get<SessionRepository>(),
            get<EventRepository>(),
            get<TrackerRepository>(),
        )
    }
    // The dependencies here are themselves use cases from this module, so each request builds
    // fresh instances of all five session use cases along with their repositories. Some of them
    // are declared further down, but Koin resolves them lazily at get time, so the order of
    // declarations in this block does not matter.
    factory {
        StartCollectingSessionsUseCase(
            get<SessionRepository>(),
            get<CreateAppSessionUseCase>(),
            get<StartAppSessionUseCase>(),
            get<StopAppSessionUseCase>(),
            get<StartOctopusSessionUseCase>(),
            get<StopOctopusSessionUseCase>(),
        )
    }
    // DrivenLoginTracker is resolved just like the repositories. A definition for it must
    // therefore be registered in the running Koin application, or creating this use case fails.
    factory {
        StartCollectingDrivenLoginUseCase(
            get<ConnectionRepository>(),
            get<TrackerRepository>(),
            get<DrivenLoginTracker>(),
        )
    }
    factory {
        StopAppSessionUseCase(
            get<SessionRepository>(),
            get<EventRepository>(),
            get<TrackerRepository>(),
        )
    }
    factory {
        StartOctopusSessionUseCase(
            get<SessionRepository>(),
            get<CommunityConfigRepository>(),
            get<PreferenceRepository>(),
            get<ConnectionRepository>(),
            get<GroupRepository>(),
            get<UserRepository>(),
            get<EventRepository>(),
            get<TrackerRepository>(),
        )
    }
    factory {
        StopOctopusSessionUseCase(
            get<SessionRepository>(),
            get<EventRepository>(),
            get<TrackerRepository>(),
        )
    }
    factory {
        ToggleTranslationUseCase(
            get<TranslationRepository>(),
            get<TrackerRepository>(),
            get<EventRepository>(),
        )
    }
    factory {
        UpdateProfileUseCase(
            get<ProfileRepository>(),
            get<CommunityConfigRepository>(),
            get<EventRepository>(),
        )
    }
    // This use case receives no EventRepository. It draws only on the connection, group and
    // content repositories.
    factory {
        RefreshEntitlementsUseCase(
            get<ConnectionRepository>(),
            get<GroupRepository>(),
            get<PostRepository>(),
            get<CommentRepository>(),
            get<ReplyRepository>(),
        )
    }
    // These one-line definitions behave exactly like the multi-line ones above. The two report use
    // cases take the same two dependencies in the same order.
    factory { ReportContentUseCase(get<ModerationRepository>(), get<EventRepository>()) }
    factory { ReportProfileUseCase(get<ModerationRepository>(), get<EventRepository>()) }
    // This use case is one of the few that take no EventRepository. It depends only on the
    // language and community configuration repositories.
    factory { OverrideDefaultLocaleUseCase(get<LanguageRepository>(), get<CommunityConfigRepository>()) }
}
