/*
 * Registers the local database with Koin as one singleton and exposes each of its DAOs as a
 * separate singleton taken from that same instance. Koin creates singles lazily, so the database
 * is only built when it or any DAO is first requested.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.local.dao.CommentDao
import com.dalnoren.sdk.data.local.dao.CommunityConfigDao
import com.dalnoren.sdk.data.local.dao.FeedDao
import com.dalnoren.sdk.data.local.dao.NotificationDao
import com.dalnoren.sdk.data.local.dao.PostDao
import com.dalnoren.sdk.data.local.dao.ProfileDao
import com.dalnoren.sdk.data.local.dao.ReplyDao
import com.dalnoren.sdk.data.local.dao.SectionDao
import com.dalnoren.sdk.data.local.dao.TopicDao
import com.dalnoren.sdk.data.local.dao.TrackerEventDao
import com.dalnoren.sdk.data.local.dao.UserConfigDao
import com.dalnoren.sdk.data.local.database.OctopusDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val databaseModule: Module = module {
    // androidContext() only works if Koin was started with an Android context.
    single<OctopusDatabase> { OctopusDatabase.build(androidContext()) }
    // get resolves the database single above, so every DAO shares one database, and each DAO is
    // also cached after its first lookup.
    single<CommentDao> { get<OctopusDatabase>().commentDao() }
    single<CommunityConfigDao> { get<OctopusDatabase>().communityConfigDao() }
    single<FeedDao> { get<OctopusDatabase>().feedDao() }
    single<NotificationDao> { get<OctopusDatabase>().notificationDao() }
    single<PostDao> { get<OctopusDatabase>().postDao() }
    single<ProfileDao> { get<OctopusDatabase>().profileDao() }
    single<ReplyDao> { get<OctopusDatabase>().replyDao() }
    single<SectionDao> { get<OctopusDatabase>().sectionDao() }
    single<TopicDao> { get<OctopusDatabase>().topicDao() }
    single<TrackerEventDao> { get<OctopusDatabase>().trackerEventDao() }
    single<UserConfigDao> { get<OctopusDatabase>().userConfigDao() }
}
