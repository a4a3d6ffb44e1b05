/*
 * A comment on a post, and its nested Reply, a response to a comment. Both are items of their own
 * (Reply does not extend Comment) with the drafts used to write them and their creation errors.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

/**
 * A comment on a post. repliesFeeds and replyCount default to empty and zero, and post stays null
 * unless given.
 */
data class Comment(
    override val id: String,
    /** The id of the post the comment belongs to. */
    val parentId: String,
    override val creationDate: Date,
    override val updateDate: Date,
    override val localeLanguage: String,
    override val status: Status,
    override val author: Author?,
    override val text: TranslatableText,
    override val medias: Medias? = null,
    override val reactions: List<OctopusItem.ReactionCount> = emptyList(),
    override val userReaction: OctopusItem.Reaction? = null,
    val repliesFeeds: OctopusItem.Feeds = OctopusItem.Feeds(),
    val replyCount: Int = 0,
    val post: Post? = null,
    val canCreateChildren: Boolean = true,
) : OctopusItem {
    /**
     * Fixed for the type, so code holding an OctopusItem can tell a comment from a reply through
     * contentKind.
     */
    override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.COMMENT

    /**
     * What the user writes before the comment exists, where parentId is the id of the post
     * commented on.
     */
    data class Draft(
        override val parentId: String,
        override val text: String = "",
        override val media: Media.Image? = null,
    ) : OctopusItem.Draft {
        /**
         * Takes the post's id as parentId; the rest of the post is not kept.
         */
        constructor(post: Post, text: String = "", media: Media.Image? = null) : this(post.id, text, media)

        companion object {
            // Inclusive range of 1 to 3000, so an empty text falls outside it.
            val TEXT_LENGTH_RANGE = 1..3000
        }
    }

    /**
     * Sealed, so a when over it covers text errors, file errors, rate limiting and OtherError
     * exhaustively.
     */
    sealed interface CreationError : OctopusItem.CreationError {
        sealed class TextError : CreationError {
            data class Missing(override val errorMessage: String) : TextError()
            data class MaxCharLimitReached(override val errorMessage: String) : TextError()
            data class Unknown(override val errorMessage: String) : TextError()
        }

        sealed class FileError : CreationError {
            data class BadFileFormat(override val errorMessage: String) : FileError()
            data class Unknown(override val errorMessage: String) : FileError()
        }

        /**
         * Also an OctopusItem.RateLimitExceedError, so code handling rate limits for any item type
         * can read waitInSec, the wait in seconds.
         */
        data class RateLimitExceeded(override val errorMessage: String, override val waitInSec: Long) :
            OctopusItem.RateLimitExceedError, CreationError

        /**
         * Any failure that none of the cases above covers.
         */
        data class OtherError(override val errorMessage: String) : CreationError
    }

    /**
     * A reply to a comment. It is nested in Comment but is a separate OctopusItem, so a Reply is
     * never a Comment.
     */
    data class Reply(
        override val id: String,
        /** The id of the comment the reply answers. */
        val parentId: String,
        override val creationDate: Date,
        override val updateDate: Date,
        override val localeLanguage: String,
        override val status: Status,
        override val author: Author?,
        override val text: TranslatableText,
        override val medias: Medias? = null,
        override val reactions: List<OctopusItem.ReactionCount> = emptyList(),
        override val userReaction: OctopusItem.Reaction? = null,
        val comment: Comment? = null,
        val canCreateChildren: Boolean = true,
    ) : OctopusItem {
        /**
         * Set to REPLY for every reply, whatever its content.
         */
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.REPLY

        data class Draft(
            override val parentId: String,
            override val text: String = "",
            override val media: Media.Image? = null,
        ) : OctopusItem.Draft {
            /**
             * Takes the comment's id as parentId.
             */
            constructor(comment: Comment, text: String = "", media: Media.Image? = null) : this(comment.id, text, media)

            companion object {
                // Same limit as a comment's text.
                val TEXT_LENGTH_RANGE = 1..3000
            }
        }

        /**
         * Mirrors Comment.CreationError case for case, but as its own types, so a when over
         * Comment.CreationError matches no reply error.
         */
        sealed interface CreationError : OctopusItem.CreationError {
            sealed class TextError : CreationError {
                data class Missing(override val errorMessage: String) : TextError()
                data class MaxCharLimitReached(override val errorMessage: String) : TextError()
                data class Unknown(override val errorMessage: String) : TextError()
            }

            sealed class FileError : CreationError {
                data class BadFileFormat(override val errorMessage: String) : FileError()
                data class Unknown(override val errorMessage: String) : FileError()
            }

            data class RateLimitExceeded(override val errorMessage: String, override val waitInSec: Long) :
                OctopusItem.RateLimitExceedError, CreationError

            data class OtherError(override val errorMessage: String) : CreationError
        }
    }
}
