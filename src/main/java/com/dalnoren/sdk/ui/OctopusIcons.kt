/*
 * Groups the painters the UI draws into a tree of immutable data classes, with one nested class
 * per screen area or control, all rooted in OctopusIcons. Each leaf is a composable lambda rather
 * than a ready Painter, so an icon is only produced when a composable invokes it during
 * composition, where composable calls are allowed. Because these are data classes, copy can swap
 * one branch or leaf while keeping the rest. Equality compares the lambdas by reference, so sets
 * built from separately created lambdas are unequal even when they draw the same icons.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/**
 * Every branch is required except radio, checkbox and toggle, which default to null; code that
 * reads those three has to handle the null case.
 */
data class OctopusIcons(
    val groups: Groups,
    val content: Content,
    val profile: Profile,
    val notifications: Notifications,
    val gamification: Gamification,
    val settings: Settings,
    val radio: OnOff? = null,
    val checkbox: OnOff? = null,
    val toggle: OnOff? = null,
    val moreActions: @Composable () -> Painter,
    val cellNavIndicator: @Composable () -> Painter,
    val activityButton: @Composable () -> Painter,
) {

    /**
     * Holds both states of a binary control so the drawing code picks on or off from the control's
     * current value; once a pair exists, both lambdas are required.
     */
    data class OnOff(
        val on: @Composable () -> Painter,
        val off: @Composable () -> Painter,
    )

    /**
     * Post, comment and reply each carry their own creation icons and likeNotSelected painter, so
     * each level of content can be styled apart from the others.
     */
    data class Content(
        val post: Post,
        val comment: Comment,
        val reply: Reply,
        val video: Video,
        val poll: Poll,
        val delete: @Composable () -> Painter,
        val views: @Composable () -> Painter,
        val report: @Composable () -> Painter,
        val like: @Composable () -> Painter,
        val reaction: Reaction
    ) {
        /**
         * Holds one painter per reaction kind. None has a default, so adding a kind breaks every
         * existing constructor call.
         */
        data class Reaction(
            val heart: @Composable () -> Painter,
            val joy: @Composable () -> Painter,
            val mouthOpen: @Composable () -> Painter,
            val clap: @Composable () -> Painter,
            val cry: @Composable () -> Painter,
            val rage: @Composable () -> Painter
        )

        /**
         * The three empty-feed painters are chosen by where the feed is shown: a group, the
         * current user's profile, or another user's profile.
         */
        data class Post(
            val creation: Creation,
            val emptyFeedInGroups: @Composable () -> Painter,
            val emptyFeedInCurrentUserProfile: @Composable () -> Painter,
            val emptyFeedInOtherUserProfile: @Composable () -> Painter,
            val notAvailable: @Composable () -> Painter,
            val moderated: @Composable () -> Painter,
            val commentCount: @Composable () -> Painter,
            val openCommentCreation: @Composable () -> Painter,
            val views: @Composable () -> Painter,
            val likeNotSelected: @Composable () -> Painter,
            val moreReactions: @Composable () -> Painter
        ) {
            /**
             * Only post creation has topic selection and poll editing painters; comment and reply
             * creation cover just the create action and pictures.
             */
            data class Creation(
                val create: @Composable () -> Painter,
                val topicSelection: @Composable () -> Painter,
                val addPicture: @Composable () -> Painter,
                val deletePicture: @Composable () -> Painter,
                val addPoll: @Composable () -> Painter,
                val addPollOption: @Composable () -> Painter,
                val deletePoll: @Composable () -> Painter,
                val deletePollOption: @Composable () -> Painter
            )
        }

        data class Comment(
            val creation: Creation,
            val emptyFeed: @Composable () -> Painter,
            val notAvailable: @Composable () -> Painter,
            val openReplyCreation: @Composable () -> Painter,
            val seeReplies: @Composable () -> Painter,
            val likeNotSelected: @Composable () -> Painter
        ) {
            data class Creation(
                val create: @Composable () -> Painter,
                val addPicture: @Composable () -> Painter,
                val deletePicture: @Composable () -> Painter
            )
        }

        data class Reply(
            val creation: Creation,
            val likeNotSelected: @Composable () -> Painter
        ) {
            data class Creation(
                val create: @Composable () -> Painter,
                val addPicture: @Composable () -> Painter,
                val deletePicture: @Composable () -> Painter
            )
        }

        /**
         * Muted and notMuted are two plain fields, not an OnOff pair, so the player chooses
         * between them itself, as it does among play, pause and replay.
         */
        data class Video(
            val muted: @Composable () -> Painter,
            val notMuted: @Composable () -> Painter,
            val pause: @Composable () -> Painter,
            val play: @Composable () -> Painter,
            val replay: @Composable () -> Painter
        )

        data class Poll(
            val selectedOption: @Composable () -> Painter
        )
    }

    data class Notifications(
        val emptyNotifications: @Composable () -> Painter
    )

    data class Profile(
        val defaultAvatar: @Composable () -> Painter,
        val editPicture: @Composable () -> Painter,
        val addPicture: @Composable () -> Painter,
        val addBio: @Composable () -> Painter,
        val report: @Composable () -> Painter,
        val notConnected: @Composable () -> Painter,
        val blockUser: @Composable () -> Painter
    )

    data class Gamification(
        val badge: @Composable () -> Painter,
        val info: @Composable () -> Painter,
        val rulesHeader: @Composable () -> Painter
    )

    data class Groups(
        val openList: @Composable () -> Painter,
        val selected: @Composable () -> Painter,
        val viewGroup: @Composable () -> Painter,
    )

    /**
     * deleteAccountWarning sits with the other settings painters.
     */
    data class Settings(
        val account: @Composable () -> Painter,
        val help: @Composable () -> Painter,
        val info: @Composable () -> Painter,
        val logout: @Composable () -> Painter,
        val deleteAccountWarning: @Composable () -> Painter
    )
}
