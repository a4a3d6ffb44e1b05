/*
 * Describes what posts, comments and replies share: identity, dates, author, moderation status,
 * translatable text, media and reactions. Getters derive the first image, the video and the text
 * length from stored fields. Permission checks all build on isFromUser. Deleting needs ownership,
 * reporting needs someone else's item, and both are refused once the status is Moderated.
 * hasActions is true when any one check passes, including author blocking.
 */
package com.dalnoren.sdk.domain.model

import com.dalnoren.sdk.domain.network.ServerError
import java.util.Date

interface OctopusItem {
    enum class ContentKind {
        POST,
        COMMENT,
        REPLY
    }

    val id: String
    val contentKind: ContentKind

    val creationDate: Date
    val updateDate: Date
    val localeLanguage: String

    val status: Status
    val author: Author?
    val text: TranslatableText
    val medias: Medias?

    val reactions: List<ReactionCount>
    val userReaction: Reaction?

    val image: Media.Image?
        get() = medias?.images?.firstOrNull()

    val video: Media.Video?
        get() = medias?.video

    val hasVideo: Boolean
        get() = video != null

    interface RateLimitExceedError : ServerError {
        val waitInSec: Long
    }

    /**
     * Counts the characters of the original text only, never of a translation.
     */
    val textLength: Int
        get() = text.original.text.length

    fun isFromUser(currentUserProfile: Profile): Boolean {
        // With no author the left side is null, so the item counts as the user's only if userId is
        // null too.
        return author?.userId == currentUserProfile.userId
    }

    fun canBeDeleted(currentUserProfile: CurrentUserProfile?): Boolean {
        return currentUserProfile != null &&
            isFromUser(currentUserProfile) &&
            status !is Status.Moderated
    }

    fun canBeReported(currentUserProfile: CurrentUserProfile?): Boolean {
        return currentUserProfile != null &&
            !isFromUser(currentUserProfile) &&
            status !is Status.Moderated
    }

    fun canAuthorBeBlocked(currentUserProfile: CurrentUserProfile?): Boolean {
        val author = author ?: return false
        currentUserProfile ?: return false
        // Order matters: own items and admin authors are excluded first, then authors already in
        // the user's blocked list.
        return when {
            isFromUser(currentUserProfile) -> false
            author.tags.contains(Profile.Tag.ADMIN) -> false
            author.isBlocked(currentUserProfile.blockedProfiles) -> false
            else -> true
        }
    }

    fun hasActions(currentUserProfile: CurrentUserProfile?): Boolean {
        return canBeDeleted(currentUserProfile) || canBeReported(currentUserProfile) || canAuthorBeBlocked(currentUserProfile)
    }

    data class Reaction(
        val kind: Kind,
        val id: String = ""
    ) {
        /**
         * Copied from kind once, at construction.
         */
        val unicode: String = kind.unicode

        sealed class Kind(override val unicode: String) : OctopusReactionKind {
            data object Heart : Kind("❤️")
            data object Joy : Kind("😂")
            data object MouthOpen : Kind("😮")
            data object Clap : Kind("👏")
            data object Cry : Kind("😢")
            data object Rage : Kind("😡")
            /**
             * Holds any emoji outside the six fixed kinds and is never part of ALL.
             */
            data class Unknown(override val unicode: String) : Kind(unicode)

            companion object {
                /**
                 * Builds a new set on every access.
                 */
                val ALL: Set<Kind>
                    get() = setOf(Heart, Joy, MouthOpen, Clap, Cry, Rage)
            }
        }
    }

    data class ReactionCount(
        override val reactionKind: Reaction.Kind,
        override val count: Int
    ) : OctopusReactionCount {
        val unicode = reactionKind.unicode
    }

    data class Feeds(
        val descendingId: String? = null,
        val ascendingId: String? = null
    ) {
        /**
         * Joins both ids with an underscore, so a missing side prints as "null": descendingId "a"
         * with no ascendingId gives "a_null". The result is null only when both are null.
         */
        val id: String? = if (ascendingId != null || descendingId != null) {
            "${descendingId}_$ascendingId"
        } else {
            null
        }
    }

    interface CreationError : ServerError

    /**
     * A draft has content if its text is non-empty, even whitespace only, or if its media has a
     * source.
     */
    interface Draft {
        val parentId: String?
        val text: String
        val media: Media?
        val hasContent: Boolean
            get() = text.isNotEmpty() || media?.source != null
    }
}
