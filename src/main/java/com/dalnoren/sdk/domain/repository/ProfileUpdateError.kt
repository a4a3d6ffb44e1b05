/*
 * Models profile-update failures as a closed hierarchy, each case carrying the errorMessage that
 * ServerError requires. Cases are grouped by field (nickname, bio, email, picture), with one extra
 * case for failures tied to no field, so a `when` over the sealed type must handle every case.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.network.ServerError

sealed interface ProfileUpdateError : ServerError {
    /**
     * Catch-all case that belongs to no field group.
     */
    data class OtherError(override val errorMessage: String) : ProfileUpdateError
    sealed class NicknameError : ProfileUpdateError {
        data class BadFormat(override val errorMessage: String) : NicknameError()
        data class AlreadyUsed(override val errorMessage: String) : NicknameError()
        data class Unknown(override val errorMessage: String) : NicknameError()
        /**
         * Besides the message, this case carries the offending words, so callers can point out
         * exactly which terms were rejected.
         */
        data class BannedWords(
            override val errorMessage: String,
            val bannedWords: List<String>
        ) : NicknameError()

        data class CharLimitReached(override val errorMessage: String) : NicknameError()
    }

    sealed class BioError : ProfileUpdateError {
        data class BadFormat(override val errorMessage: String) : BioError()
        data class CharLimitReached(override val errorMessage: String) : BioError()
        data class Unknown(override val errorMessage: String) : BioError()
        /**
         * Same shape as the nickname variant, but a separate type, so matching on BioError never
         * catches it.
         */
        data class BannedWords(
            override val errorMessage: String,
            val bannedWords: List<String>
        ) : BioError()
    }

    sealed class EmailError : ProfileUpdateError {
        data class BadFormat(override val errorMessage: String) : EmailError()
        data class AlreadyTaken(override val errorMessage: String) : EmailError()
        data class Unknown(override val errorMessage: String) : EmailError()
    }

    /**
     * Only an Unknown case exists, so picture failures carry no more detail than their message.
     */
    sealed class PictureError : ProfileUpdateError {
        data class Unknown(override val errorMessage: String) : PictureError()
    }
}
