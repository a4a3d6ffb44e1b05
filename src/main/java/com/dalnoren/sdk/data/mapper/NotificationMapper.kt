/*
 * Maps notifications from the protocol to the stored NotificationEntity (its action flattened to a
 * type, an item id and, for a reply, its comment id) and to the domain's Notification.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.NotificationEntity
import com.dalnoren.sdk.data.remote.proto.actionOrNull
import com.dalnoren.sdk.domain.model.Notification
import java.util.Date
import com.dalnoren.sdk.data.remote.proto.Notification as NotificationProto

/**
 * Authors are mapped by ProfileMapper in both directions.
 */
class NotificationMapper(private val profileMapper: ProfileMapper) {
    fun toEntity(notification: NotificationProto): NotificationEntity {
        // With no action set, every action column is stored as null.
        val action = notification.actionOrNull
        return NotificationEntity(
            id = notification.id,
            updateDate = notification.updateDate,
            authors = notification.authorsList.map(profileMapper::toEntity),
            text = notification.text,
            actionType = when (action?.kind) {
                // Only COMMENT and REPLY get their own type; POST and any other kind, unknown ones
                // included, are stored as a post. An empty parent id is stored as null.
                null -> null
                NotificationProto.Action.Kind.COMMENT -> COMMENT
                NotificationProto.Action.Kind.REPLY -> REPLY
                else -> POST
            },
            actionItemId = action?.itemId,
            actionParentId = action?.parentId?.takeIf { it.isNotEmpty() },
            isRead = notification.isRead,
        )
    }

    /**
     * A notification without a stored item id has no action, and a type that is not one of the
     * three constants also gives null. A reply with no stored parent id gets an empty one.
     */
    fun toDomain(entity: NotificationEntity): Notification = Notification(
        id = entity.id,
        updateDate = Date(entity.updateDate),
        authors = entity.authors.map(profileMapper::toDomain),
        text = entity.text,
        action = entity.actionItemId?.let { itemId ->
            when (entity.actionType) {
                POST -> Notification.Action.Post(itemId)
                COMMENT -> Notification.Action.Comment(itemId)
                REPLY -> Notification.Action.Reply(itemId, entity.actionParentId.orEmpty())
                else -> null
            }
        },
        isRead = entity.isRead,
    )

    /**
     * These strings fill the actionType column; changing one makes rows written with the old value
     * lose their action when read.
     */
    private companion object {
        const val POST = "Post"
        const val COMMENT = "Comment"
        const val REPLY = "Reply"
    }
}
