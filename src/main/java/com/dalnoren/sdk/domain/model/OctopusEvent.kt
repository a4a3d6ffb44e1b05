/*
 * Defines the closed set of events the SDK reports about the current user's actions, content
 * changes, screens shown and sessions, each case an immutable data class or data object. The
 * secondary constructors take domain objects such as Post, Comment, Comment.Reply or OctopusItem
 * and copy only their ids, parent ids and a few derived values, so an event keeps no reference to
 * the object it came from. The content cases fix contentId to their own id and contentKind to a
 * constant, so a consumer that handles only the shared content type still learns which kind of
 * item was touched. Because the interface is sealed, a `when` over it can be exhaustive.
 */
package com.dalnoren.sdk.domain.model

sealed interface OctopusEvent : SDKEvent {
    /** A new post was created by the current user. */
    data class PostCreated(
        override val postId: String,
        val content: Set<Content>,
        override val groupId: GroupId,
        val textLength: Int,
    ) : OctopusEvent, PostEvent, ContentCreated {

        /**
         * Builds the event from a Post: post.parentId becomes groupId, and the content set records
         * which parts the post has; for example, text "Hi", no medias and a poll give {TEXT,
         * POLL}.
         */
        constructor(
            post: Post,
        ) : this (
            postId = post.id,
            content = buildSet {
                // An empty original text adds no TEXT flag, so a post with only images or a poll
                // reports no text.
                if (post.text.original.text.isNotEmpty()) {
                    add(Content.TEXT)
                }
                // If medias is null the whole chain is null, isNullOrEmpty is true and IMAGE is
                // left out, the same as an empty image list.
                if (!post.medias?.images.isNullOrEmpty()) {
                    add(Content.IMAGE)
                }
                // Any non-null poll adds POLL, whatever its options.
                post.poll?.also { add(Content.POLL) }
            },
            groupId = post.parentId,
            textLength = post.textLength
        )

        /**
         * Declared in the body, so it is not part of equals, hashCode, copy or toString; it only
         * mirrors postId, and a copy with a new postId recomputes it.
         */
        override val contentId: ContentId = postId
        /**
         * Fixed for this class, so consumers of the content interface can tell the kind without a
         * type check.
         */
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.POST

        /**
         * Flags held in a Set, so one post can report several at once, and a post with no text,
         * images or poll gives an empty set.
         */
        enum class Content {
            TEXT,
            IMAGE,
            POLL,
        }
    }

    /** A new comment was created by the current user on a post. */
    data class CommentCreated(
        override val commentId: CommentId,
        override val postId: PostId,
        val textLength: Int,
    ) : OctopusEvent, CommentEvent, ContentCreated {
        /**
         * A comment's parentId is taken as the post it belongs to.
         */
        constructor(
            comment: Comment,
        ) : this (
            commentId = comment.id,
            postId = comment.parentId,
            textLength = comment.textLength,
        )

        /**
         * Mirrors commentId; as a body property it does not take part in data-class equality.
         */
        override val contentId: ContentId = commentId
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.COMMENT
    }

    /** A new reply was created by the current user on a comment. */
    data class ReplyCreated(
        override val replyId: ReplyId,
        override val commentId: CommentId,
        val textLength: Int,
    ) : OctopusEvent, ReplyEvent, ContentCreated {
        /**
         * A reply's parentId is taken as the comment it answers, one level below the post.
         */
        constructor(
            reply: Comment.Reply
        ) : this (
            replyId = reply.id,
            commentId = reply.parentId,
            textLength = reply.textLength,
        )

        /**
         * Mirrors replyId so reply events share the content id used by the other content cases.
         */
        override val contentId: ContentId = replyId
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.REPLY
    }

    /** A post from the current user was deleted by the current user. */
    data class PostDeleted(
        override val postId: PostId,
        override val groupId: GroupId,
    ) : OctopusEvent, PostEvent, ContentDeleted {

        /**
         * Carries the same ids as PostCreated but no content flags or text length, because only
         * the removal is recorded.
         */
        constructor(
            post: Post
        ) : this (
            postId = post.id,
            groupId = post.parentId
        )

        /**
         * Mirrors postId, so creation and deletion of one post share the same contentId.
         */
        override val contentId: ContentId = postId
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.POST
    }

    /** A comment from the current user was deleted by the current user. */
    data class CommentDeleted(
        override val commentId: CommentId,
        override val postId: PostId,
    ) : OctopusEvent, CommentEvent, ContentDeleted {

        /**
         * Uses the same parent mapping as CommentCreated, so a comment's creation and deletion
         * events carry the same pair of ids.
         */
        constructor(
            comment: Comment
        ) : this (
            commentId = comment.id,
            postId = comment.parentId
        )

        /**
         * Mirrors commentId and stays out of equals, hashCode and copy.
         */
        override val contentId: ContentId = commentId
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.COMMENT
    }

    /** A reply from the current user was deleted by the current user. */
    data class ReplyDeleted(
        override val replyId: ReplyId,
        override val commentId: CommentId,
    ) : OctopusEvent, ReplyEvent, ContentDeleted {

        /**
         * Uses the same parent mapping as ReplyCreated, keeping a reply tied to its comment.
         */
        constructor(
            reply: Comment.Reply
        ) : this (
            replyId = reply.id,
            commentId = reply.parentId
        )

        /**
         * Mirrors replyId; always paired with the REPLY kind below.
         */
        override val contentId: ContentId = replyId
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.REPLY
    }

    /**
     * The current user's reaction on a post, comment or reply was changed.
     * @param previousReaction The previous user reaction. `null` if the user did not have a reaction.
     * @param newReaction The new user reaction. `null` if the user doesn't
     *  have a reaction anymore.
     */
    data class ReactionModified(
        override val contentId: ContentId,
        override val contentKind: OctopusItem.ContentKind,
        val previousReaction: OctopusItem.Reaction.Kind?,
        val newReaction: OctopusItem.Reaction.Kind?,
    ) : OctopusEvent, ContentEvent {
        /**
         * The previous reaction is read from item.userReaction, so this must be called with the
         * item as it was before the change, or both fields come out the same; for example, an item
         * with a Heart and a null reaction gives previousReaction Heart and newReaction null, a
         * removal.
         */
        constructor (
            item: OctopusItem,
            reaction: OctopusItem.Reaction?,
        ) : this (
            contentId = item.id,
            contentKind = item.contentKind,
            previousReaction = item.userReaction?.kind,
            newReaction = reaction?.kind,
        )
    }

    /**
     * A vote was cast in a post's poll.
     *
     * @param contentId The ID of the post containing the poll.
     * @param optionId The ID of the option voted for.
     */
    data class PollVote(
        override val contentId: ContentId,
        val optionId: PollOptionId,
    ) : OctopusEvent, ContentEvent {
        /**
         * Always POST, because polls are reached through the post that holds them; as a body
         * property it is not compared in equals.
         */
        override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.POST
    }

    /**
     * The current user reported a post or comment.
     */
    data class ContentReported(
        override val contentId: ContentId,
        override val contentKind: OctopusItem.ContentKind,
        val reasons: List<Moderation.ReportReason>,
    ) : OctopusEvent, ContentEvent

    /**
     * The current user reported another user.
     */
    data class ProfileReported(
        val profileId: ProfileId,
        val reasons: List<Moderation.ReportReason>,
    ) : OctopusEvent

    /**
     * The current user followed or unfollowed a group.
     */
    data class GroupFollowingChanged(
        val groupId: GroupId,
        val followed: Boolean,
    ) : OctopusEvent

    /**
     * Points gained from gamification.
     */
    data class GamificationPointsGained(
        val toast: Gamification.Toast,
    ) : OctopusEvent {
        /**
         * Read once from the toast at construction; equality and copy go only by toast, and these
         * two values always follow it.
         */
        val points = toast.points.value
        /**
         * Exposed directly so consumers need not reach into the toast, which keeps this case in
         * line with GamificationPointsRemoved.
         */
        val action = toast.action
    }

    /**
     * Points removed from gamification.
     */
    data class GamificationPointsRemoved(
        val points: Int,
        val action: Gamification.Action,
    ) : OctopusEvent

    /**
     * Nested sealed interface, so screen events can be matched as one group or one by one; screens
     * with no parameters are data objects, a single instance each whose toString is its name.
     */
    sealed interface ScreenDisplayed : OctopusEvent {

        /**
         * The main feed tab is displayed.
         */
        data class MainFeed(
            val feedId: FeedId,
        ) : ScreenDisplayed

        /**
         * A given post feed is displayed.
         */
        @Deprecated(message = "Use MainFeed instead.", ReplaceWith("ScreenDisplayed.MainFeed(feedId)"))
        data class PostsFeed(
            val feedId: FeedId,
            val relatedGroupId: GroupId? = null,
        ) : ScreenDisplayed

        data class PostDetail(val postId: PostId) : ScreenDisplayed

        data class CommentDetail(val commentId: CommentId) : ScreenDisplayed

        /**
         * The groups tab is displayed.
         */
        data object Groups : ScreenDisplayed

        /**
         * The group detail screen is displayed.
         */
        data class GroupDetail(
            val groupId: GroupId,
            val source: Source,
        ) : ScreenDisplayed {
            /**
             * Where this group detail screen was opened from.
             */
            enum class Source { BRIDGE, COMMUNITY }
        }

        /**
         * The post creation screen is displayed.
         */
        data object CreatePost : ScreenDisplayed

        /**
         * The current user's profile screen is displayed.
         */
        data object Profile : ScreenDisplayed

        data object Activity : ScreenDisplayed

        /**
         * Another user's profile is displayed.
         */
        data class OtherUserProfile(
            val profileId: ProfileId,
        ) : ScreenDisplayed

        /**
         * Another user's posts screen is displayed.
         */
        data class OtherUserPosts(
            val profileId: ProfileId,
        ) : ScreenDisplayed

        /**
         * The profile edit screen is displayed.
         */
        data object EditProfile : ScreenDisplayed

        /**
         * The content report form screen is displayed.
         */
        data object ReportContent : ScreenDisplayed

        /**
         * The profile report form screen is displayed.
         */
        data object ReportProfile : ScreenDisplayed

        /**
         * The reporting explanation screen is displayed.
         */
        data object ReportExplanation : ScreenDisplayed

        /**
         * The nickname selection screen is displayed.
         */
        data object ValidateNickname : ScreenDisplayed

        /**
         * The settings category list screen is displayed.
         */
        data object SettingsList : ScreenDisplayed

        /**
         * The account settings screen is displayed.
         */
        data object SettingsAccount : ScreenDisplayed

        /**
         * The account deletion screen is displayed.
         */
        data object DeleteAccount : ScreenDisplayed
    }

    /**
     * The user tapped on a push notification.
     */
    data class NotificationClicked(
        val notificationId: NotificationId,
        val contentId: ContentId?,
    ) : OctopusEvent

    /**
     * The user tapped on a post card in a feed or on a profile.
     */
    data class PostClicked(
        val postId: PostId,
        val source: Source,
    ) : OctopusEvent {
        /** Where the post was tapped from. */
        enum class Source { FEED, PROFILE }
    }

    /**
     * Translate button clicked
     */
    data class TranslationButtonClicked(
        val contentId: ContentId,
        val viewTranslated: Boolean,
        val contentKind: OctopusItem.ContentKind,
    ) : OctopusEvent {

        /**
         * Takes the id and kind from the item, while viewTranslated is passed through unchanged
         * from the caller.
         */
        constructor(
            item: OctopusItem,
            viewTranslated: Boolean,
        ) : this (
            contentId = item.id,
            viewTranslated = viewTranslated,
            contentKind = item.contentKind,
        )
    }

    /**
     * The comment button on a post card was tapped.
     */
    data class CommentButtonClicked(
        val postId: PostId,
    ) : OctopusEvent

    /**
     * The reply button on a comment was tapped.
     */
    data class ReplyButtonClicked(
        val commentId: CommentId,
    ) : OctopusEvent

    /**
     * The "see all replies" button on a comment was tapped.
     */
    data class SeeRepliesButtonClicked(
        val commentId: CommentId,
    ) : OctopusEvent

    /**
     * The current user's profile was modified.
     */
    data class ProfileModified(
        val previousProfile: OctopusProfile?,
        val newProfile: OctopusProfile,
    ) : OctopusEvent

    /**
     * A new user session was started.
     */
    data class SessionStarted(val sessionId: String) : OctopusEvent

    /**
     * The current user session was stopped.
     */
    data class SessionStopped(val sessionId: String) : OctopusEvent
}
