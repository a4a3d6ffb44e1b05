/*
 * Models the ways a client post creation can fail, as a sealed tree of error categories with one
 * message-carrying case per failure. Each case implements the errorMessage required by
 * OctopusItem.CreationError, so callers can match on the specific case or just read the message.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.OctopusItem

/**
 * Because the tree is sealed, a when over it can be exhaustive, and adding a case forces those
 * matches to handle it.
 */
sealed interface ClientPostError : OctopusItem.CreationError {

    sealed class TextError : ClientPostError {
        data class Missing(override val errorMessage: String) : TextError()
        data class MaxCharLimitReached(override val errorMessage: String) : TextError()

        /**
         * Each category ends with its own Unknown case, for failures inside that category that
         * match none of the named cases.
         */
        data class Unknown(override val errorMessage: String): TextError()
    }

    sealed class FileError : ClientPostError {
        data class EmptyFile(override val errorMessage: String) : FileError()
        data class FileSizeTooBig(override val errorMessage: String) : FileError()
        data class BadFileFormat(override val errorMessage: String) : FileError()
        data class UploadIssue(override val errorMessage: String) : FileError()
        data class DownloadIssue(override val errorMessage: String) : FileError()

        data class Unknown(override val errorMessage: String): FileError()
    }

    /**
     * Covers problems with the client object behind the post.
     */
    sealed class ClientObjectError : ClientPostError {
        data class MissingId(override val errorMessage: String) : ClientObjectError()
        data class MissingCta(override val errorMessage: String) : ClientObjectError()
        data class PostUnavailable(override val errorMessage: String) : ClientObjectError()
        data class PostNotFound(override val errorMessage: String) : ClientObjectError()
        data class PostAlreadyExists(override val errorMessage: String) : ClientObjectError()
        data class InvalidGroupId(override val errorMessage: String) : ClientObjectError()
        data class InvalidAuthor(override val errorMessage: String) : ClientObjectError()

        data class Unknown(override val errorMessage: String): ClientObjectError()
    }

    sealed class TokenError : ClientPostError {
        data class Invalid(override val errorMessage: String) : TokenError()
        data class Expired(override val errorMessage: String) : TokenError()

        data class Unknown(override val errorMessage: String): TokenError()
    }

    /**
     * OtherError sits directly under ClientPostError rather than in a category, so matches on the
     * four categories must handle it separately.
     */
    data class OtherError(override val errorMessage: String) : ClientPostError
}
