/*
 * Holds one group as an immutable value; the access and follow flags default to true except
 * isFollowed, so callers must pass only the fields without defaults.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

/**
 * As a data class, equality covers every field, including both dates and the sections list.
 */
data class OctopusGroup(
    val id: String,
    val parentId: String,
    val creationDate: Date,
    val localLanguage: String,
    val updateDate: Date,
    val status: Status,
    val name: String,
    val description: String?,
    val isFollowed: Boolean = false,
    val canChangeFollowStatus: Boolean = true,
    val canAccess: Boolean = true,
    val canCreateChildren: Boolean = true,
    val sections: List<Section> = emptyList(),
    val postsFeeds: OctopusItem.Feeds = OctopusItem.Feeds(),
    val customAction: Post.CustomAction? = null
) {
    /**
     * A section is just an id and a label.
     */
    data class Section(
        val id: String,
        val label: String
    )
}
