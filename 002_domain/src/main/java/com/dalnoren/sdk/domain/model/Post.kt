/*
 * Deprecated topic aliases that return the group of a post or draft and the group id of a client
 * post, each with a replacement hint.
 */
package com.dalnoren.sdk.domain.model

@Deprecated(replaceWith = ReplaceWith(expression = "group"), message = "Use group")
val Post.topic: OctopusGroup?
    get() = group

@Deprecated(replaceWith = ReplaceWith(expression = "group"), message = "Use group")
val Post.Draft.topic: OctopusGroup?
    get() = group

@Deprecated(replaceWith = ReplaceWith(expression = "groupId"), message = "Use groupId")
val ClientPost.topicId: String?
    get() = groupId
