/*
 * Converts domain comments and replies into ResponseUiModel values for the responses UI. Each
 * public extension fixes the kind and reply count, then hands off to one shared private mapper.
 * That mapper picks the content from the moderation status and works out delete and report
 * permissions from the current profile.
 */
package com.dalnoren.sdk.ui.responses

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Status

/** Map via base [Comment] / [Comment.Reply]. */
internal fun Comment.toUiModel(currentUserProfile: CurrentUserProfile?): ResponseUiModel =
    toUiModel(
        kind = ResponseKind.Comment,
        replyCount = replyCount,
        canCreateChildren = canCreateChildren,
        currentUserProfile = currentUserProfile,
    )

/**
 * A reply always gets the Reply kind and a reply count of 0, while its own canCreateChildren flag
 * is passed through unchanged.
 */
internal fun Comment.Reply.toUiModel(currentUserProfile: CurrentUserProfile?): ResponseUiModel =
    toUiModel(
        kind = ResponseKind.Reply,
        replyCount = 0,
        canCreateChildren = canCreateChildren,
        currentUserProfile = currentUserProfile,
    )

/**
 * A Moderated item shows only its moderation reasons, never its text or image. Published and
 * Unknown statuses both render text and image. Delete and report permissions are checked against
 * the current profile, which may be null.
 */
private fun OctopusItem.toUiModel(
    kind: ResponseKind,
    replyCount: Int,
    canCreateChildren: Boolean,
    currentUserProfile: CurrentUserProfile?,
): ResponseUiModel =
    ResponseUiModel(
        id = id,
        kind = kind,
        author = author,
        creationDate = creationDate,
        content =
            when (val itemStatus = status) {
                is Status.Moderated -> ResponseContent.Moderated(reasons = itemStatus.reasons)
                is Status.Published,
                Status.Unknown,
                -> ResponseContent.Published(text = text, image = image)
            },
        reactions = reactions,
        userReaction = userReaction,
        replyCount = replyCount,
        canBeDeleted = canBeDeleted(currentUserProfile),
        canBeReported = canBeReported(currentUserProfile),
        canCreateChildren = canCreateChildren,
        hasTranslation = text.hasTranslation,
    )
