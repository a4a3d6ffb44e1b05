/*
 * Event shapes shared by the content cases of OctopusEvent: the touched content's id and kind, and
 * the ids a comment event carries.
 */
package com.dalnoren.sdk.domain.model

interface ContentEvent : SDKEvent {
    val contentId: ContentId
    val contentKind: OctopusItem.ContentKind
}

interface ContentCreated : ContentEvent

interface ContentDeleted : ContentEvent

interface CommentEvent : SDKEvent {
    val commentId: String
    val postId: String
}
