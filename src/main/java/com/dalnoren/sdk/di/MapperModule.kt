/*
 * Registers every data mapper as a Koin singleton. Each get() is resolved by the parameter's type
 * from the loaded Koin graph, so these definitions can be declared in any order. A missing
 * definition fails only when the mapper that needs it is first created, not when the module loads.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.mapper.CommentMapper
import com.dalnoren.sdk.data.mapper.CommunityConfigMapper
import com.dalnoren.sdk.data.mapper.FeedMapper
import com.dalnoren.sdk.data.mapper.GroupMapper
import com.dalnoren.sdk.data.mapper.MediaMapper
import com.dalnoren.sdk.data.mapper.ModerationMapper
import com.dalnoren.sdk.data.mapper.NotificationMapper
import com.dalnoren.sdk.data.mapper.PostMapper
import com.dalnoren.sdk.data.mapper.ProfileMapper
import com.dalnoren.sdk.data.mapper.ReactionMapper
import com.dalnoren.sdk.data.mapper.ReplyMapper
import com.dalnoren.sdk.data.mapper.SectionMapper
import com.dalnoren.sdk.data.mapper.SessionMapper
import com.dalnoren.sdk.data.mapper.SettingsMapper
import com.dalnoren.sdk.data.mapper.StatusMapper
import com.dalnoren.sdk.data.mapper.TrackerEventMapper
import com.dalnoren.sdk.data.mapper.TranslationMapper
import com.dalnoren.sdk.data.mapper.UserConfigMapper
import com.dalnoren.sdk.data.mapper.UserMapper
import kotlinx.serialization.json.Json
import org.koin.dsl.module

val mapperModule = module {

    // PostMapper is resolved lazily to break the cycle between comment and post mapping
    single<CommentMapper> { CommentMapper(get(), get(), get(), get(), lazy { get<PostMapper>() }, get(), get(), get()) }
    // Mappers without constructor arguments are still single instances, built on first request and
    // then shared.
    single<CommunityConfigMapper> { CommunityConfigMapper() }
    single<FeedMapper> { FeedMapper() }
    single<GroupMapper> { GroupMapper(get(), get(), get(), get()) }
    // This shared Json skips properties the target class does not declare instead of throwing, so
    // payloads with extra fields still decode.
    single<Json> { Json { ignoreUnknownKeys = true } }
    single<MediaMapper> { MediaMapper(get(), get()) }
    single<ModerationMapper> { ModerationMapper() }
    single<NotificationMapper> { NotificationMapper(get()) }
    // If PostMapper's arguments include CommentMapper, building it creates CommentMapper with its
    // PostMapper handle still unread, so Koin does not recurse back into this definition.
    single<PostMapper> { PostMapper(get(), get(), get(), get(), get(), get(), get(), get()) }
    single<ProfileMapper> { ProfileMapper(get(), get()) }
    single<ReactionMapper> { ReactionMapper() }
    single<ReplyMapper> { ReplyMapper(get(), get(), get(), get(), get(), get(), get()) }
    single<SectionMapper> { SectionMapper() }
    single<SessionMapper> { SessionMapper() }
    single<SettingsMapper> { SettingsMapper() }
    single<StatusMapper> { StatusMapper(get()) }
    single<TrackerEventMapper> { TrackerEventMapper() }
    single<TranslationMapper> { TranslationMapper() }
    single<UserConfigMapper> { UserConfigMapper() }
    single<UserMapper> { UserMapper(get()) }
}
