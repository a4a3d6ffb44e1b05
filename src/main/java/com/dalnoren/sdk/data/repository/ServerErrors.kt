/*
 * The domain error of each field error the server gives (see common.proto), one function per kind
 * of call; a field or code a call doesn't tell apart becomes its Unknown or other case.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.remote.proto.FieldError
import com.dalnoren.sdk.data.remote.proto.FieldError.Code
import com.dalnoren.sdk.data.remote.proto.FieldError.Field
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.repository.ClientPostError
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.CloseOctopusErrorCodeDisplay
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.MagicLinkError
import com.dalnoren.sdk.domain.repository.PollVoteError
import com.dalnoren.sdk.domain.repository.PostCreationError
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.SendMagicLinkError
import com.dalnoren.sdk.domain.repository.SetReactionError

/**
 * Only the message is kept; the field and code are ignored.
 */
internal fun closeOctopusError(error: FieldError) = CloseOctopusErrorCodeDisplay(error.message)

/**
 * Chooses first by field, then by code; for example NICKNAME with TOO_LONG becomes
 * NicknameError.CharLimitReached, and a field not listed becomes OtherError.
 */
internal fun profileUpdateError(error: FieldError): ProfileUpdateError = when (error.field) {
    Field.NICKNAME -> when (error.code) {
        Code.BAD_FORMAT -> ProfileUpdateError.NicknameError.BadFormat(error.message)
        Code.TOO_LONG -> ProfileUpdateError.NicknameError.CharLimitReached(error.message)
        Code.ALREADY_USED -> ProfileUpdateError.NicknameError.AlreadyUsed(error.message)
        // Only BANNED_WORDS carries the banned words themselves, alongside the message.
        Code.BANNED_WORDS -> ProfileUpdateError.NicknameError.BannedWords(error.message, error.bannedWordsList)
        else -> ProfileUpdateError.NicknameError.Unknown(error.message)
    }
    // BIO has no ALREADY_USED case, so that code falls to BioError.Unknown.
    Field.BIO -> when (error.code) {
        Code.TOO_LONG -> ProfileUpdateError.BioError.CharLimitReached(error.message)
        Code.BAD_FORMAT -> ProfileUpdateError.BioError.BadFormat(error.message)
        Code.BANNED_WORDS -> ProfileUpdateError.BioError.BannedWords(error.message, error.bannedWordsList)
        else -> ProfileUpdateError.BioError.Unknown(error.message)
    }
    Field.EMAIL -> when (error.code) {
        Code.BAD_FORMAT -> ProfileUpdateError.EmailError.BadFormat(error.message)
        // ALREADY_USED on EMAIL becomes AlreadyTaken.
        Code.ALREADY_USED -> ProfileUpdateError.EmailError.AlreadyTaken(error.message)
        else -> ProfileUpdateError.EmailError.Unknown(error.message)
    }
    // For PICTURE the code is not looked at.
    Field.PICTURE -> ProfileUpdateError.PictureError.Unknown(error.message)
    else -> ProfileUpdateError.OtherError(error.message)
}

/**
 * The checks run in order, so BANNED wins over the field: a BANNED error on NICKNAME gives
 * UserBanned, not ProfileError; TOKEN with a code other than MISSING ends in Other.
 */
internal fun clientUserError(error: FieldError): ClientUserError = when {
    error.field == Field.TOKEN && error.code == Code.MISSING -> ClientUserError.MissingToken(error.message)
    error.code == Code.BANNED -> ClientUserError.UserBanned(error.message)
    // These four fields are the ones profileUpdateError handles one by one, so its OtherError
    // branch is never reached from here.
    error.field in listOf(Field.NICKNAME, Field.BIO, Field.EMAIL, Field.PICTURE) ->
        ClientUserError.ProfileError(profileUpdateError(error))
    else -> ClientUserError.Other(error.message)
}

/**
 * Only BANNED is told apart; every other code becomes ServerError with the message.
 */
internal fun refreshEntitlementsError(error: FieldError): RefreshEntitlementsError =
    if (error.code == Code.BANNED) RefreshEntitlementsError.UserBanned(error.message)
    else RefreshEntitlementsError.ServerError(error.message)

/**
 * Only BANNED is told apart; everything else becomes Unknown.
 */
internal fun sendMagicLinkError(error: FieldError): SendMagicLinkError =
    if (error.code == Code.BANNED) SendMagicLinkError.UserBanned(error.message) else SendMagicLinkError.Unknown(error.message)

/**
 * Decided by code alone; the field is ignored.
 */
internal fun magicLinkError(error: FieldError): MagicLinkError = when (error.code) {
    Code.EXPIRED -> MagicLinkError.Expired(error.message)
    Code.BANNED -> MagicLinkError.UserBanned(error.message)
    else -> MagicLinkError.Other(error.message)
}

internal fun groupFollowError(error: FieldError): GroupFollowUnfollowError = when (error.code) {
    Code.NOT_FOUND -> GroupFollowUnfollowError.MissingGroup(error.message)
    // Both codes become UnfollowableGroup, unlike syncFollowGroups, whose statuses keep them
    // apart.
    Code.NOT_FOLLOWABLE, Code.NOT_UNFOLLOWABLE -> GroupFollowUnfollowError.UnfollowableGroup(error.message)
    Code.ALREADY_FOLLOWED -> GroupFollowUnfollowError.GroupAlreadyFollowed(error.message)
    Code.ALREADY_UNFOLLOWED -> GroupFollowUnfollowError.GroupAlreadyUnfollowed(error.message)
    // LAST_FOLLOWED has its own case.
    Code.LAST_FOLLOWED -> GroupFollowUnfollowError.LastFollowedGroup(error.message)
    else -> GroupFollowUnfollowError.Unknown(error.message)
}

/**
 * Decided by field alone, and the first two cases drop the message; they are the same errors
 * setReaction returns from its own local checks.
 */
internal fun setReactionError(error: FieldError): SetReactionError = when (error.field) {
    Field.REACTION -> SetReactionError.UnknownReaction
    Field.CONTENT -> SetReactionError.PostNotFound
    else -> SetReactionError.ReactionError(error.message)
}

/**
 * Decided by field alone; the code is ignored.
 */
internal fun pollVoteError(error: FieldError): PollVoteError = when (error.field) {
    Field.CONTENT -> PollVoteError.PostUnavailable(error.message)
    Field.POLL_ANSWER -> PollVoteError.MissingPollAnswer(error.message)
    else -> PollVoteError.Unknown(error.message)
}

/**
 * RATE_LIMITED is checked before the field, so it wins on any field and carries waitInSec; for
 * example TEXT with RATE_LIMITED gives PublicationRateLimitExceeded, not a TextError.
 */
internal fun postCreationError(error: FieldError): PostCreationError = when {
    error.code == Code.RATE_LIMITED -> PostCreationError.PublicationRateLimitExceeded(error.message, error.waitInSec)
    else -> when (error.field) {
        // TEXT with MISSING gives TextError.Missing; BANNED_WORDS carries the word list.
        Field.TEXT -> when (error.code) {
            Code.MISSING -> PostCreationError.TextError.Missing(error.message)
            Code.TOO_LONG -> PostCreationError.TextError.MaxCharLimitReached(error.message)
            Code.BANNED_WORDS -> PostCreationError.TextError.BannedWords(error.message, error.bannedWordsList)
            else -> PostCreationError.TextError.Unknown(error.message)
        }
        // GROUP tells only MISSING apart.
        Field.GROUP ->
            if (error.code == Code.MISSING) PostCreationError.GroupError.Missing(error.message)
            else PostCreationError.GroupError.Unknown(error.message)
        // Each file code has its own case; any other code becomes FileError.Unknown.
        Field.FILE -> when (error.code) {
            Code.EMPTY -> PostCreationError.FileError.EmptyFile(error.message)
            Code.TOO_BIG -> PostCreationError.FileError.FileSizeTooBig(error.message)
            Code.BAD_FORMAT -> PostCreationError.FileError.BadFileFormat(error.message)
            Code.UPLOAD_FAILED -> PostCreationError.FileError.UploadIssue(error.message)
            Code.DETAILS_NOT_SET -> PostCreationError.FileError.DetailsNotSet(error.message)
            else -> PostCreationError.FileError.Unknown(error.message)
        }
        // Errors on the poll and on its answers share PollError; BAD_COUNT becomes
        // BadPollAnswerNumber.
        Field.POLL, Field.POLL_ANSWER -> when (error.code) {
            Code.BAD_COUNT -> PostCreationError.PollError.BadPollAnswerNumber(error.message)
            Code.TOO_LONG -> PostCreationError.PollError.MaxCharLimitReached(error.message)
            else -> PostCreationError.PollError.Unknown(error.message)
        }
        // CATCH_PHRASE tells only TOO_LONG apart.
        Field.CATCH_PHRASE ->
            if (error.code == Code.TOO_LONG) PostCreationError.CatchPhraseError.MaxCharLimitReached(error.message)
            else PostCreationError.CatchPhraseError.Unknown(error.message)
        Field.CTA -> when (error.code) {
            Code.TOO_LONG -> PostCreationError.CtaError.MaxCharLimitReached(error.message)
            Code.INVALID_AUTHOR -> PostCreationError.CtaError.InvalidAuthor(error.message)
            Code.MISSING -> PostCreationError.CtaError.MissingText(error.message)
            else -> PostCreationError.CtaError.Unknown(error.message)
        }
        // Errors on the CTA target still map into CtaError, as MissingTarget or InvalidTarget.
        Field.CTA_TARGET -> when (error.code) {
            Code.MISSING -> PostCreationError.CtaError.MissingTarget(error.message)
            Code.INVALID -> PostCreationError.CtaError.InvalidTarget(error.message)
            else -> PostCreationError.CtaError.Unknown(error.message)
        }
        // CLIENT_OBJECT tells only MISSING apart.
        Field.CLIENT_OBJECT ->
            if (error.code == Code.MISSING) PostCreationError.ClientObjectError.MissingClientObjectId(error.message)
            else PostCreationError.ClientObjectError.Unknown(error.message)
        else -> PostCreationError.OtherError(error.message)
    }
}

/**
 * There is no rate-limit check here, so RATE_LIMITED is mapped by its field, and on a field not
 * listed it becomes OtherError.
 */
internal fun clientPostError(error: FieldError): ClientPostError = when (error.field) {
    Field.TEXT -> when (error.code) {
        Code.MISSING -> ClientPostError.TextError.Missing(error.message)
        Code.TOO_LONG -> ClientPostError.TextError.MaxCharLimitReached(error.message)
        else -> ClientPostError.TextError.Unknown(error.message)
    }
    Field.FILE -> when (error.code) {
        Code.EMPTY -> ClientPostError.FileError.EmptyFile(error.message)
        Code.TOO_BIG -> ClientPostError.FileError.FileSizeTooBig(error.message)
        Code.BAD_FORMAT -> ClientPostError.FileError.BadFileFormat(error.message)
        Code.UPLOAD_FAILED -> ClientPostError.FileError.UploadIssue(error.message)
        // DOWNLOAD_FAILED is told apart here only, next to the local DownloadIssue from
        // fetchOrCreateClientObjectPost.
        Code.DOWNLOAD_FAILED -> ClientPostError.FileError.DownloadIssue(error.message)
        else -> ClientPostError.FileError.Unknown(error.message)
    }
    Field.CLIENT_OBJECT -> when (error.code) {
        Code.MISSING -> ClientPostError.ClientObjectError.MissingId(error.message)
        Code.INVALID_AUTHOR -> ClientPostError.ClientObjectError.InvalidAuthor(error.message)
        Code.UNAVAILABLE -> ClientPostError.ClientObjectError.PostUnavailable(error.message)
        Code.NOT_FOUND -> ClientPostError.ClientObjectError.PostNotFound(error.message)
        Code.ALREADY_EXISTS -> ClientPostError.ClientObjectError.PostAlreadyExists(error.message)
        else -> ClientPostError.ClientObjectError.Unknown(error.message)
    }
    // Any CTA error, whatever its code, becomes MissingCta.
    Field.CTA -> ClientPostError.ClientObjectError.MissingCta(error.message)
    // Any GROUP error, whatever its code, becomes InvalidGroupId.
    Field.GROUP -> ClientPostError.ClientObjectError.InvalidGroupId(error.message)
    // TOKEN tells INVALID and EXPIRED apart; MISSING and other codes become TokenError.Unknown.
    Field.TOKEN -> when (error.code) {
        Code.INVALID -> ClientPostError.TokenError.Invalid(error.message)
        Code.EXPIRED -> ClientPostError.TokenError.Expired(error.message)
        else -> ClientPostError.TokenError.Unknown(error.message)
    }
    else -> ClientPostError.OtherError(error.message)
}

/**
 * RATE_LIMITED wins over the field, as for posts; on FILE only BAD_FORMAT is told apart, so for
 * example FILE with TOO_BIG becomes FileError.Unknown.
 */
internal fun commentCreationError(error: FieldError): Comment.CreationError = when {
    error.code == Code.RATE_LIMITED -> Comment.CreationError.RateLimitExceeded(error.message, error.waitInSec)
    error.field == Field.TEXT -> when (error.code) {
        Code.MISSING -> Comment.CreationError.TextError.Missing(error.message)
        Code.TOO_LONG -> Comment.CreationError.TextError.MaxCharLimitReached(error.message)
        else -> Comment.CreationError.TextError.Unknown(error.message)
    }
    error.field == Field.FILE ->
        if (error.code == Code.BAD_FORMAT) Comment.CreationError.FileError.BadFileFormat(error.message)
        else Comment.CreationError.FileError.Unknown(error.message)
    else -> Comment.CreationError.OtherError(error.message)
}

/**
 * Same rules as commentCreationError, built on the reply error types.
 */
internal fun replyCreationError(error: FieldError): Comment.Reply.CreationError = when {
    error.code == Code.RATE_LIMITED -> Comment.Reply.CreationError.RateLimitExceeded(error.message, error.waitInSec)
    error.field == Field.TEXT -> when (error.code) {
        Code.MISSING -> Comment.Reply.CreationError.TextError.Missing(error.message)
        Code.TOO_LONG -> Comment.Reply.CreationError.TextError.MaxCharLimitReached(error.message)
        else -> Comment.Reply.CreationError.TextError.Unknown(error.message)
    }
    error.field == Field.FILE ->
        if (error.code == Code.BAD_FORMAT) Comment.Reply.CreationError.FileError.BadFileFormat(error.message)
        else Comment.Reply.CreationError.FileError.Unknown(error.message)
    else -> Comment.Reply.CreationError.OtherError(error.message)
}
