/*
 * One stored Notification. The action is flattened: actionType is Post, Comment or Reply (null
 * for none), with the item id and, for a reply, its comment id.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val id: String,
    val updateDate: Long,
    val authors: List<AuthorEntity> = emptyList(),
    val text: String,
    val actionType: String? = null,
    val actionItemId: String? = null,
    val actionParentId: String? = null,
    val isRead: Boolean = false,
)
