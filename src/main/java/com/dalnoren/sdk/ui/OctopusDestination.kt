/*
 * Defines every screen the SDK can navigate to as one sealed set of serializable route types, so a
 * `when` over `OctopusDestination` can be checked for completeness. Data objects take no
 * arguments, and data classes carry ids and flags. Nearly every flag and index has a default, so
 * callers only pass what differs. Because each type is `@Serializable`, its fields must stay
 * serializable types such as strings, numbers, booleans and enums.
 */
package com.dalnoren.sdk.ui

import androidx.annotation.Keep
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.ProfileField
import kotlinx.serialization.Serializable

sealed interface OctopusDestination {

    @Serializable
    @Keep
    enum class Origin { CLIENT_APP, SDK }

    /**
     * The ERROR level turns any reference to `OctopusGraph` into a compile error, while the object
     * itself still exists.
     */
    @Deprecated(
        message = "OctopusGraph is no longer needed. Use individual destinations like Home directly instead.",
        level = DeprecationLevel.ERROR
    )
    @Serializable
    data object OctopusGraph : OctopusDestination


    @Serializable
    data object Home : OctopusDestination

    @Serializable
    data object Groups : OctopusDestination

    /**
     * `origin` defaults to `SDK`, so a route built without it counts as opened from inside the
     * SDK.
     */
    @Serializable
    data class GroupDetails(
        val groupId: String,
        val origin: Origin = Origin.SDK
    ) : OctopusDestination

    /**
     * A null `commentId` targets no specific comment, and the three behaviour flags all start off.
     */
    @Serializable
    data class PostDetails(
        val postId: String,
        val commentId: String? = null,
        val scrollToLatestComment: Boolean = false,
        val focusCommentInputField: Boolean = false,
        val origin: Origin = Origin.SDK,
        val hasFeaturedComment: Boolean = false
    ) : OctopusDestination

    /**
     * Every field is optional, so `CreatePost()` opens an empty text draft. The image is a
     * `String` URI, which keeps the class serializable.
     */
    @Serializable
    data class CreatePost(
        val type: Post.Draft.Type = Post.Draft.Type.TEXT,
        val groupId: String? = null,
        val prefilledText: String? = null,
        val prefilledImageUri: String? = null,
        val prefilledCustomActionLabel: String? = null,
        val prefilledCustomActionUrl: String? = null
    ) : OctopusDestination

    /**
     * `selectedIndex` 0 opens on the first media item.
     */
    @Serializable
    data class PostMedias(
        val postId: String,
        val selectedIndex: Int = 0
    ) : OctopusDestination

    @Serializable
    data class CommentDetails(
        val commentId: String,
        val replyId: String? = null,
        val showViewPostButton: Boolean = true,
        val scrollToLatestReply: Boolean = false,
        val focusReplyInputField: Boolean = false
    ) : OctopusDestination

    @Serializable
    data class CommentMedias(
        val commentId: String,
        val selectedIndex: Int = 0,
    ) : OctopusDestination

    @Serializable
    data class ReplyMedias(
        val replyId: String,
        val selectedIndex: Int = 0,
    ) : OctopusDestination

    @Serializable
    data object ConnectionGraph : OctopusDestination

    @Serializable
    data object MagicLinkEmail : OctopusDestination

    @Serializable
    data object MagicLinkConfirmation : OctopusDestination

    @Serializable
    data object ValidateNickname : OctopusDestination

    @Serializable
    data object CurrentUserProfileGraph : OctopusDestination

    /**
     * The tab order here is Posts = 0 and Notifications = 1.
     */
    @Serializable
    data class CurrentUserProfileSummary(val selectedTabIndex: Int = 0) : OctopusDestination {
        companion object {
            val Posts = CurrentUserProfileSummary(selectedTabIndex = 0)
            val Notifications = CurrentUserProfileSummary(selectedTabIndex = 1)
        }
    }

    @Serializable
    data class Activity(
        val userId: String? = null,
        val selectedTabIndex: Int = 0,
        val clientUserId: String? = null
    ) : OctopusDestination {
        /**
         * This order is the reverse of `CurrentUserProfileSummary`: Notifications = 0 and Posts =
         * 1.
         */
        companion object {
            val Notifications = Activity(selectedTabIndex = 0)
            val Posts = Activity(selectedTabIndex = 1)
        }
    }

    /**
     * A null `focusedField` opens the editor without focusing any field.
     */
    @Serializable
    data class CurrentUserProfileEdit(val focusedField: ProfileField? = null) : OctopusDestination

    @Serializable
    data class ProfileSummary(val userId: String? = null, val clientUserId: String? = null) : OctopusDestination {
        /**
         * Lets callers pass only a `userId` and leaves `clientUserId` null.
         */
        constructor(userId: String) : this(userId, null)
    }

    @Serializable
    data class ProfileAvatar(val userId: String) : OctopusDestination

    @Serializable
    data object Settings : OctopusDestination

    @Serializable
    data object ProfileSettings : OctopusDestination

    @Serializable
    data object DeleteAccount : OctopusDestination

    @Serializable
    data object HowToReportContent : OctopusDestination
}
