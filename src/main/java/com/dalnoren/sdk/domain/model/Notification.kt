/*
 * Models a notification with its authors, text and read flag, plus an optional action that targets
 * one item.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

data class Notification(
    val id: String,
    val updateDate: Date,
    val authors: List<Author>,
    val text: String,
    val action: Action?,
    val isRead: Boolean
) {
    sealed interface Action {
        val itemId: String

        data class Post(override val itemId: String) : Action
        data class Comment(override val itemId: String) : Action
        /**
         * Only a Reply also carries a parentId alongside its itemId.
         */
        data class Reply(override val itemId: String, val parentId: String) : Action
    }
}
