/*
 * Sorts failures of creating a post into a sealed hierarchy with one nested sealed class per part
 * of the post, plus two top-level cases. Every case carries the errorMessage required by
 * OctopusItem.CreationError, so generic code can show any of them alike, while a when over
 * PostCreationError can match groups or single cases exhaustively.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.OctopusItem

/**
 * Adding a case here breaks every exhaustive when that has no else branch until that when handles
 * the new case.
 */
sealed interface PostCreationError : OctopusItem.CreationError {
    sealed class TextError : PostCreationError {
        data class Missing(override val errorMessage: String) : TextError()
        data class MaxCharLimitReached(override val errorMessage: String) : TextError()
        /**
         * bannedWords lets a caller point out the offending words; nothing here keeps it
         * non-empty.
         */
        data class BannedWords( override val errorMessage: String,  val bannedWords: List<String>) : TextError()
        data class Unknown(override val errorMessage: String) : TextError()
    }

    sealed class GroupError : PostCreationError {
        data class Missing(override val errorMessage: String) : GroupError()
        data class Unknown(override val errorMessage: String) : GroupError()
    }

    sealed class FileError : PostCreationError {
        data class EmptyFile(override val errorMessage: String) : FileError()
        data class FileSizeTooBig(override val errorMessage: String) : FileError()
        data class BadFileFormat(override val errorMessage: String) : FileError()
        data class UploadIssue(override val errorMessage: String) : FileError()
        data class DetailsNotSet(override val errorMessage: String) : FileError()
        /**
         * Each group ends with Unknown, so a failure of that part that fits no named case stays in
         * its group.
         */
        data class Unknown(override val errorMessage: String) : FileError()
    }

    sealed class PollError : PostCreationError {
        data class MaxCharLimitReached(override val errorMessage: String) : PollError()
        data class BadPollAnswerNumber(override val errorMessage: String) : PollError()
        data class Unknown(override val errorMessage: String) : PollError()
    }

    sealed class CatchPhraseError : PostCreationError {
        data class MaxCharLimitReached(override val errorMessage: String) : CatchPhraseError()
        data class Unknown(override val errorMessage: String) : CatchPhraseError()
    }

    sealed class CtaError : PostCreationError {
        data class MaxCharLimitReached(override val errorMessage: String) : CtaError()
        data class InvalidAuthor(override val errorMessage: String) : CtaError()
        data class MissingText(override val errorMessage: String) : CtaError()
        data class MissingTarget(override val errorMessage: String) : CtaError()
        data class InvalidTarget(override val errorMessage: String) : CtaError()
        data class Unknown(override val errorMessage: String) : CtaError()
    }

    sealed class ClientObjectError : PostCreationError {
        data class MissingClientObjectId(override val errorMessage: String) : ClientObjectError()
        data class Unknown(override val errorMessage: String) : ClientObjectError()
    }


    /**
     * Also a RateLimitExceedError, so generic rate-limit handling can read waitInSec, the seconds
     * to wait before retrying.
     */
    data class PublicationRateLimitExceeded(override val errorMessage: String, override val waitInSec: Long) : OctopusItem.RateLimitExceedError, PostCreationError

    /**
     * Catch-all for failures tied to no single part of the post.
     */
    data class OtherError(override val errorMessage: String) : PostCreationError
}
