/*
 * Binds the data layer's repositories to the domain's repository types as singletons: one
 * connection repository serves the connection, profile and user types. The driven-login tracker
 * and the bridge share-token holder are bound beside them. The API key and the links host give
 * the community's legal pages.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.repository.CommentRepositoryImpl
import com.dalnoren.sdk.data.repository.CommunityConfigRepositoryImpl
import com.dalnoren.sdk.data.repository.ConnectionRepositoryImpl
import com.dalnoren.sdk.data.repository.ContentStore
import com.dalnoren.sdk.data.repository.ExternalLinkRepositoryImpl
import com.dalnoren.sdk.data.repository.GroupRepositoryImpl
import com.dalnoren.sdk.data.repository.LanguageRepositoryImpl
import com.dalnoren.sdk.data.repository.ModerationRepositoryImpl
import com.dalnoren.sdk.data.repository.NotificationRepositoryImpl
import com.dalnoren.sdk.data.repository.PostRepositoryImpl
import com.dalnoren.sdk.data.repository.PreferenceRepositoryImpl
import com.dalnoren.sdk.data.repository.ReplyRepositoryImpl
import com.dalnoren.sdk.data.repository.RootFeedRepositoryImpl
import com.dalnoren.sdk.data.repository.SessionRepositoryImpl
import com.dalnoren.sdk.data.repository.TrackerRepositoryImpl
import com.dalnoren.sdk.data.repository.TranslationRepositoryImpl
import com.dalnoren.sdk.domain.BridgeShareTokenProviderHolder
import com.dalnoren.sdk.domain.DrivenLoginTracker
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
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
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * connectionMode goes only to ConnectionRepositoryImpl, and apiKey and linksHost only to
 * ExternalLinkRepositoryImpl. Every other argument is a get() that Koin resolves from the
 * constructor parameter type, so the count of get() calls must match each constructor. Each type
 * asked for must be declared in a module loaded beside this one.
 */
fun repositoryModule(apiKey: String, connectionMode: ConnectionMode, linksHost: String): Module = module {
    // binds makes this one instance resolvable as ConnectionRepository, ProfileRepository and
    // UserRepository alike. Asking for any of the three returns the same object.
    single<ConnectionRepository> {
        ConnectionRepositoryImpl(connectionMode, get(), get(), get(), get(), get(), get(), get())
    } binds arrayOf(ProfileRepository::class, UserRepository::class)
    // Its three dependencies are resolved by type, like every get() in this module.
    single<CommunityConfigRepository> { CommunityConfigRepositoryImpl(get(), get(), get()) }
    // Bound under its own class with no interface, so it can be injected only as ContentStore.
    single { ContentStore(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single<PostRepository> { PostRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<CommentRepository> { CommentRepositoryImpl(get(), get(), get(), get(), get()) }
    single<ReplyRepository> { ReplyRepositoryImpl(get(), get(), get(), get(), get()) }
    single<GroupRepository> { GroupRepositoryImpl(get(), get(), get(), get(), get()) }
    single<LanguageRepository> { LanguageRepositoryImpl(get()) }
    single<ModerationRepository> { ModerationRepositoryImpl(get(), get()) }
    single<NotificationRepository> { NotificationRepositoryImpl(get(), get(), get(), get(), get(), get()) }
    single<PreferenceRepository> { PreferenceRepositoryImpl(get()) }
    single<RootFeedRepository> { RootFeedRepositoryImpl(get()) }
    // The gRPC client it receives is the singleton bound in networkModule.
    single<SessionRepository> { SessionRepositoryImpl(get(), get(), get()) }
    // Receives the same SessionsDataStore instance as SessionRepositoryImpl and
    // TranslationRepositoryImpl.
    single<TrackerRepository> { TrackerRepositoryImpl(get(), get(), get(), get()) }
    single<TranslationRepository> { TranslationRepositoryImpl(get()) }
    // The only binding here that takes the module's string parameters instead of other bindings.
    single<ExternalLinkRepository> { ExternalLinkRepositoryImpl(linksHost, apiKey) }
    // These two take no dependencies. Being single, every consumer shares one instance of each.
    single { DrivenLoginTracker() }
    single { BridgeShareTokenProviderHolder() }
}
