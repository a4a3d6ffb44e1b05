/*
 * Holds one notification's title, body, link path and optional post, comment and reply ids. It can
 * be built from a string payload map, and it derives a deep link from the link path.
 */
package com.dalnoren.sdk.model

import android.net.Uri
import com.dalnoren.sdk.OctopusSDK

data class OctopusNotification(
    val id: Int = System.currentTimeMillis().toInt(),
    val title: String,
    val body: String,
    val linkPath: String,
    val postId: String? = null,
    val commentId: String? = null,
    val replyId: String? = null
) {
    companion object {
        const val IS_OCTOPUS_NOTIFICATION_KEY = "is_octopus_notification"
        const val TITLE_KEY = "title"
        const val BODY_KEY = "body"
        const val LINK_PATH_KEY = "link_path"
        const val POST_ID_KEY = "post_id"
        const val COMMENT_ID_KEY = "comment_id"
        const val REPLY_ID_KEY = "reply_id"
    }
    
    /**
     * Missing title, body or link keys become empty strings. The id takes its default, the current
     * time in milliseconds cut down to an Int.
     */
    constructor(map: Map<String, String>) : this(
        title = map[TITLE_KEY] ?: "",
        body = map[BODY_KEY] ?: "",
        linkPath = map[LINK_PATH_KEY] ?: "",
        postId = map[POST_ID_KEY],
        commentId = map[COMMENT_ID_KEY],
        replyId = map[REPLY_ID_KEY]
    )
    
    val deepLink: Uri = Uri.parse("${OctopusSDK.INTERNAL_DEEP_LINK_BASE_PATH}$linkPath")
}
