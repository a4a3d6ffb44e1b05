/*
 * Marks an SDK event about a reply, which carries its comment ID and reply ID.
 */
package com.dalnoren.sdk.domain.model

internal interface ReplyEvent : SDKEvent {
    val commentId: String
    val replyId: String
}
