/*
 * The SDK's local Room database: the items, feeds, profiles, groups, notifications and
 * configurations the repositories read as flows, and the tracker events waiting to be sent.
 * It is a cache of the server, so a schema change drops and rebuilds it.
 */
package com.dalnoren.sdk.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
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
import com.dalnoren.sdk.data.local.entity.CommentEntity
import com.dalnoren.sdk.data.local.entity.CommunityConfigEntity
import com.dalnoren.sdk.data.local.entity.CurrentUserProfileEntity
import com.dalnoren.sdk.data.local.entity.FeedEntity
import com.dalnoren.sdk.data.local.entity.FeedItemEntity
import com.dalnoren.sdk.data.local.entity.NotificationEntity
import com.dalnoren.sdk.data.local.entity.PostEntity
import com.dalnoren.sdk.data.local.entity.ProfileEntity
import com.dalnoren.sdk.data.local.entity.ReplyEntity
import com.dalnoren.sdk.data.local.entity.SectionEntity
import com.dalnoren.sdk.data.local.entity.TopicEntity
import com.dalnoren.sdk.data.local.entity.TrackerEventEntity
import com.dalnoren.sdk.data.local.entity.UserConfigEntity

/**
 * Each of these 13 entity classes gets its own table, and DAO queries are checked against them
 * when the code is compiled. With exportSchema false, Room writes no schema file. A version bump
 * therefore has no migration path, and build drops and recreates every table.
 */
@Database(
    entities = [
        PostEntity::class,
        CommentEntity::class,
        ReplyEntity::class,
        FeedEntity::class,
        FeedItemEntity::class,
        CurrentUserProfileEntity::class,
        ProfileEntity::class,
        TopicEntity::class,
        SectionEntity::class,
        NotificationEntity::class,
        CommunityConfigEntity::class,
        UserConfigEntity::class,
        TrackerEventEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Room cannot store List, Map or nested data classes in a column by itself. The list and
 * JSON-valued fields of these entities, such as medias, reactions, poll and gamification, are
 * turned into column values by the converter methods in Converters.
 */
@TypeConverters(Converters::class)
abstract class OctopusDatabase : RoomDatabase() {
    /**
     * Room generates each DAO from this instance. Flows returned by one DAO are re-emitted when
     * another DAO of the same instance writes to a table they read.
     */
    abstract fun commentDao(): CommentDao
    abstract fun communityConfigDao(): CommunityConfigDao
    abstract fun feedDao(): FeedDao
    abstract fun notificationDao(): NotificationDao
    abstract fun postDao(): PostDao
    abstract fun profileDao(): ProfileDao
    abstract fun replyDao(): ReplyDao
    abstract fun sectionDao(): SectionDao
    abstract fun topicDao(): TopicDao
    abstract fun trackerEventDao(): TrackerEventDao
    abstract fun userConfigDao(): UserConfigDao

    companion object {
        /**
         * This is the file name in the app's databases directory. Renaming it leaves the old file
         * on disk and starts from an empty cache.
         */
        private const val DATABASE_NAME = "octopus_sdk.db"

        /**
         * The application context is used so the database never holds an Activity. Each call
         * builds a new instance, and flows only see writes made through their own instance, so one
         * instance should be shared. The destructive fallback also drops the tracker events still
         * waiting to be sent.
         */
        fun build(context: Context): OctopusDatabase =
            Room.databaseBuilder(context.applicationContext, OctopusDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration(dropAllTables = true)
                .build()
    }
}
