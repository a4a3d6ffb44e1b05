package com.dalnoren.sdk.ui.responses

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.OctopusItem
import java.util.Date

/**
 * Render-focused projection of a comment/reply for the responses UI.
 */
@Immutable
internal data class ResponseUiModel(
    val id: String,
    val kind: ResponseKind,
    val author: Author?,
    val creationDate: Date,
    val content: ResponseContent,
    val reactions: List<OctopusItem.ReactionCount>,
    val userReaction: OctopusItem.Reaction?,
    val replyCount: Int,
    val canBeDeleted: Boolean,
    val canBeReported: Boolean,
    val canCreateChildren: Boolean,
    val hasTranslation: Boolean,
)
