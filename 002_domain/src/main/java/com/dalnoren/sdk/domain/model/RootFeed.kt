package com.dalnoren.sdk.domain.model

/**
 * Configuration model for the root feed.
 */
public data class RootFeed(
    public val id: GroupId,
    public val label: String,
    public val relatedGroupId: GroupId? = null,
)
