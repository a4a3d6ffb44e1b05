/*
 * Keeps the older relatedTopicId name working by returning relatedGroupId.
 */
package com.dalnoren.sdk.domain.model

@Deprecated("Use relatedGroupId", ReplaceWith("relatedGroupId"))
public val RootFeed.relatedTopicId: TopicId?
    get() = relatedGroupId
