package com.dalnoren.sdk.domain.model

/**
 * Configuration model for the root feed.
 */
public data class RootFeed(
    public val id: GroupId,
    public val label: String,
    public val relatedGroupId: GroupId? = null,
)

/*
 * Keeps the older relatedTopicId name working by returning relatedGroupId.
 */
@Deprecated("Use relatedGroupId", ReplaceWith("relatedGroupId"))
public val RootFeed.relatedTopicId: TopicId?
    get() = relatedGroupId
