/*
 * Koin module that wires the SDK's domain types for tests: every repository interface and the
 * lifecycle events source resolve to in-memory fakes, while the share-token holder and login
 * tracker use their own concrete classes. Every binding is a `single`, so within one Koin context
 * each consumer that asks for the same interface gets the same instance. A test can therefore
 * resolve a fake, seed or inspect it, and see the effect in the code under test. Instances are
 * created lazily, on first resolution.
 */
package com.dalnoren.sdk.test.di

import com.dalnoren.sdk.domain.BridgeShareTokenProviderHolder
import com.dalnoren.sdk.domain.DrivenLoginTracker
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ExternalLinkRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.repository.NotificationRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.PreferenceRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.RootFeedRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository
import com.dalnoren.sdk.domain.repository.UserRepository
import com.dalnoren.sdk.test.observer.FakeLifecycleEvents
import com.dalnoren.sdk.test.repository.FakeCommentRepository
import com.dalnoren.sdk.test.repository.FakeCommunityConfigRepository
import com.dalnoren.sdk.test.repository.FakeConnectionRepository
import com.dalnoren.sdk.test.repository.FakeEventRepository
import com.dalnoren.sdk.test.repository.FakeExternalLinkRepository
import com.dalnoren.sdk.test.repository.FakeLanguageRepository
import com.dalnoren.sdk.test.repository.FakeModerationRepository
import com.dalnoren.sdk.test.repository.FakeNotificationRepository
import com.dalnoren.sdk.test.repository.FakePostRepository
import com.dalnoren.sdk.test.repository.FakePreferenceRepository
import com.dalnoren.sdk.test.repository.FakeProfileRepository
import com.dalnoren.sdk.test.repository.FakeReplyRepository
import com.dalnoren.sdk.test.repository.FakeRootFeedRepository
import com.dalnoren.sdk.test.repository.FakeSessionRepository
import com.dalnoren.sdk.test.repository.FakeTopicRepository
import com.dalnoren.sdk.test.repository.FakeTrackerRepository
import com.dalnoren.sdk.test.repository.FakeTranslationRepository
import com.dalnoren.sdk.test.repository.FakeUserRepository
import org.koin.dsl.module

/**
 * Definitions are keyed by the type in angle brackets, not by the concrete class. Code that
 * injects PostRepository, for example, receives FakePostRepository without referring to the fake.
 */
val octopusTestModule = module {
    // These two are the concrete domain classes rather than fakes. As singletons, any state they
    // hold persists across all injections until the Koin context is stopped.
    single<BridgeShareTokenProviderHolder> { BridgeShareTokenProviderHolder() }
    single<DrivenLoginTracker> { DrivenLoginTracker() }

    // Lifecycle events and the event repository resolve to fakes under the same singleton rule.
    single<LifecycleEvents> { FakeLifecycleEvents() }
    single<EventRepository> { FakeEventRepository() }

    // One repository binding per interface. Each fake lives as long as the Koin context, so tests
    // that share a context also share the fakes' data unless the context is restarted.
    single<CommentRepository> { FakeCommentRepository() }
    single<CommunityConfigRepository> { FakeCommunityConfigRepository() }
    single<ConnectionRepository> { FakeConnectionRepository() }
    single<ExternalLinkRepository> { FakeExternalLinkRepository() }
    single<LanguageRepository> { FakeLanguageRepository() }
    single<ModerationRepository> { FakeModerationRepository() }
    single<NotificationRepository> { FakeNotificationRepository() }
    single<PostRepository> { FakePostRepository() }
    single<PreferenceRepository> { FakePreferenceRepository() }
    single<ProfileRepository> { FakeProfileRepository() }
    single<ReplyRepository> { FakeReplyRepository() }
    single<RootFeedRepository> { FakeRootFeedRepository() }
    single<SessionRepository> { FakeSessionRepository() }
    // GroupRepository is satisfied by FakeTopicRepository. Callers resolve by the type argument,
    // so the class name plays no part in lookup.
    single<GroupRepository> { FakeTopicRepository() }
    single<TrackerRepository> { FakeTrackerRepository() }
    single<TranslationRepository> { FakeTranslationRepository() }
    single<UserRepository> { FakeUserRepository() }
}
