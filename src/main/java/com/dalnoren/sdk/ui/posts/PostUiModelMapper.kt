/*
 * Converts a domain post into the UI model, choosing tags and content from the moderation status
 * and deriving permission and translation flags. Published and unknown posts get a header, text,
 * one attachment and an optional call to action built by two private helpers, while moderated
 * posts carry only their moderation reasons.
 */
package com.dalnoren.sdk.ui.posts

import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Status

// --- Domain -> UI Mapper ---

internal fun Post.toUiModel(currentUserProfile: CurrentUserProfile?): PostUiModel {
    return PostUiModel(
        id = id,
        author = author,
        creationDate = creationDate,
        group = group,
        tags = when (status) {
            is Status.Moderated -> setOf(PostTag.Moderated)
            is Status.Published, Status.Unknown -> emptySet()
        },
        content = when (status) {
            is Status.Moderated -> PostContent.Moderated(
                reasons = status.reasons,
            )

            is Status.Published, Status.Unknown -> PostContent.Published(
                catchPhrase = clientObject?.catchPhrase,
                text = text,
                attachment = mapAttachment(this),
                cta = mapCta(this),
            )
        },
        reactions = reactions,
        userReaction = userReaction,
        commentCount = commentCount,
        viewCount = viewCount,
        canBeDeleted = canBeDeleted(currentUserProfile),
        canBeReported = canBeReported(currentUserProfile),
        canCreateChildren = canCreateChildren,
        hasTranslation = with(this) {
            // True if any translatable text the post can show has a translation, so the flag is
            // set even when only a call-to-action label is translated.
            text.hasTranslation ||
                    clientObject?.catchPhrase?.hasTranslation == true ||
                    clientObject?.ctaText?.hasTranslation == true ||
                    customAction?.ctaText?.hasTranslation == true
        },
    )
}

/**
 * Picks at most one attachment in the fixed order image, video, poll, so a post holding both an
 * image and a poll shows only the image.
 */
private fun mapAttachment(post: Post): PostAttachment? {
    return when {
        post.image != null -> PostAttachment.Image(media = post.image!!)
        post.video != null -> PostAttachment.Video(media = post.video!!)
        post.poll != null -> PostAttachment.Poll(
            poll = post.poll,
            currentUserVote = post.currentUserVote,
        )

        else -> null
    }
}

// A bridge call to action takes precedence over a custom URL action
private fun mapCta(post: Post): PostCta? {
    val bridge = post.clientObject
    if (bridge != null && bridge.ctaText != null) {
        return PostCta(bridge.ctaText, PostCta.Action.Bridge(bridge.id))
    }
    // Reached also when a bridge object exists but has no call-to-action text.
    val custom = post.customAction
    // A custom action without a target URL yields no call to action, even if it has a label.
    if (custom != null && custom.targetUrl != null) {
        return PostCta(custom.ctaText, PostCta.Action.OpenUrl(custom.targetUrl))
    }
    return null
}
