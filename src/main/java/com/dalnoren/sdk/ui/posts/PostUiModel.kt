/*
 * Holds everything a post row needs to render: author, group, tag set, content variant, reaction
 * counts, the viewer's own reaction, counters and permission flags.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.OctopusItem
import java.util.Date

/**
 * Every field is a read-only val, so Compose can treat equal instances as unchanged.
 */
@Immutable
internal data class PostUiModel(
    val id: String,
    val author: Author?,
    val creationDate: Date,
    val group: OctopusGroup?,
    val tags: Set<PostTag>,
    val content: PostContent,
    val reactions: List<OctopusItem.ReactionCount>,
    val userReaction: OctopusItem.Reaction?,
    val commentCount: Int,
    val viewCount: Int,
    val canBeDeleted: Boolean,
    val canBeReported: Boolean,
    val canCreateChildren: Boolean,
    val hasTranslation: Boolean
)
