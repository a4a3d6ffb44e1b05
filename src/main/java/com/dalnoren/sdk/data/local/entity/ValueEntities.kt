/*
 * Small values shared by the stored items, profiles and notifications. Some are embedded as
 * columns of their owner (author, text) and the others are kept as JSON in one column through
 * the database converters. Each mirrors a domain model with plain types: dates as epoch
 * milliseconds, resources as URL strings, enums and sealed cases by name.
 */
package com.dalnoren.sdk.data.local.entity

import kotlinx.serialization.Serializable

/** An Author, or a MinimalProfile. */
@Serializable
data class AuthorEntity(
    val userId: String,
    val nickname: String,
    val pictureUrl: String? = null,
    val gamificationLevelIndex: Int? = null,
    /** Profile.Tag names. */
    val tags: List<String> = emptyList(),
    val clientUserId: String? = null,
)

/** A TranslatableText: the original text and language, and the translation when there is one. */
@Serializable
data class TranslatableTextEntity(
    val text: String,
    val language: String,
    val translatedText: String? = null,
    val translatedLanguage: String? = null,
)

/** One Media: kind is IMAGE or VIDEO, the fields of the other kind stay null. */
@Serializable
data class MediaEntity(
    val kind: String,
    val url: String,
    val width: Int? = null,
    val height: Int? = null,
    val size: Long? = null,
    val name: String? = null,
    val contentType: String? = null,
    val fallbackText: String? = null,
    val thumbnailUrl: String? = null,
    val durationMs: Long? = null,
) {
    companion object {
        const val KIND_IMAGE = "IMAGE"
        const val KIND_VIDEO = "VIDEO"
    }
}

/** An OctopusItem.ReactionCount, the kind given by its unicode. */
@Serializable
data class ReactionCountEntity(val unicode: String, val count: Int)

/** A Moderation.Reason: the case name, and the message of Other. */
@Serializable
data class ModerationReasonEntity(val code: String, val message: String? = null)

/** A Post.Poll with its answers and results. */
@Serializable
data class PollEntity(
    val answers: List<Answer>,
    val results: List<Result> = emptyList(),
) {
    @Serializable
    data class Answer(val id: String, val text: TranslatableTextEntity)

    @Serializable
    data class Result(val answerId: String, val voteCount: Int)
}

/** A CommunityConfig.Gamification; actionsPoints is keyed by Gamification.Action name. */
@Serializable
data class GamificationEntity(
    val levels: List<Level>,
    val pointsNameFull: String,
    val pointsNameShortSingular: String,
    val pointsNameShortPlural: String,
    val actionsPoints: Map<String, Int> = emptyMap(),
) {
    @Serializable
    data class Level(
        val index: Int,
        val name: String? = null,
        val nextLevelPoints: Int? = null,
        val lightBackgroundColor: String? = null,
        val lightTextColor: String? = null,
        val darkBackgroundColor: String? = null,
        val darkTextColor: String? = null,
    )
}
