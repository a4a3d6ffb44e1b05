/*
 * Event tied to a post, carrying the post id and its group id.
 */
package com.dalnoren.sdk.domain.model

interface PostEvent : SDKEvent {
    val postId: String
    val groupId: String
}
