/*
 * Names for the string ids that events and feeds carry.
 */
package com.dalnoren.sdk.domain.model

typealias ContentId = String
typealias PostId = String
typealias CommentId = String
typealias ReplyId = String
typealias GroupId = String
typealias TopicId = String
typealias FeedId = String
typealias ProfileId = String
typealias NotificationId = String
typealias PollOptionId = String
