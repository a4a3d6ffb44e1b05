/*
 * Room type converters: lists and nested values of the entities are stored as JSON text.
 */
package com.dalnoren.sdk.data.local.database

import androidx.room.TypeConverter
import com.dalnoren.sdk.data.local.entity.AuthorEntity
import com.dalnoren.sdk.data.local.entity.GamificationEntity
import com.dalnoren.sdk.data.local.entity.MediaEntity
import com.dalnoren.sdk.data.local.entity.ModerationReasonEntity
import com.dalnoren.sdk.data.local.entity.PollEntity
import com.dalnoren.sdk.data.local.entity.ReactionCountEntity
import com.dalnoren.sdk.data.local.entity.TranslatableTextEntity
import kotlinx.serialization.json.Json

/**
 * Each converter pair maps null to null, so a null column reads back as null rather than an empty
 * list. An empty list is stored as the JSON text [] and reads back as an empty list.
 */
class Converters {
    /**
     * With ignoreUnknownKeys, stored JSON can hold keys the entity classes don't declare and still
     * decode. A declared property missing from the text still fails unless it has a default.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @TypeConverter
    fun fromStrings(value: List<String>?): String? = value?.let { json.encodeToString(it) }

    /**
     * decodeFromString takes its target type from the return type. It throws
     * SerializationException on malformed text, and that exception propagates out of the Room
     * query reading the row.
     */
    @TypeConverter
    fun toStrings(value: String?): List<String>? = value?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromAuthors(value: List<AuthorEntity>?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toAuthors(value: String?): List<AuthorEntity>? = value?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromMedias(value: List<MediaEntity>?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toMedias(value: String?): List<MediaEntity>? = value?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromReactions(value: List<ReactionCountEntity>?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toReactions(value: String?): List<ReactionCountEntity>? = value?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromModerationReasons(value: List<ModerationReasonEntity>?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toModerationReasons(value: String?): List<ModerationReasonEntity>? = value?.let { json.decodeFromString(it) }

    /**
     * A poll is a single nested object rather than a list, so its column holds one JSON object.
     */
    @TypeConverter
    fun fromPoll(value: PollEntity?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toPoll(value: String?): PollEntity? = value?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromText(value: TranslatableTextEntity?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toText(value: String?): TranslatableTextEntity? = value?.let { json.decodeFromString(it) }

    /**
     * As with the other single-value converters, a null gamification is stored as SQL NULL, not as
     * the JSON text null.
     */
    @TypeConverter
    fun fromGamification(value: GamificationEntity?): String? = value?.let { json.encodeToString(it) }

    @TypeConverter
    fun toGamification(value: String?): GamificationEntity? = value?.let { json.decodeFromString(it) }
}
