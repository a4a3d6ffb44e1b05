/*
 * Extends the generic item repository for replies with two operations: sending a reply draft and
 * deleting a reply.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.network.OctopusResult

interface ReplyRepository : OctopusItemRepository<Comment.Reply, Comment.Reply.Draft, Comment.Reply.CreationError> {
    /**
     * The parent's translation flag is sent along with the draft, and failures come back typed as
     * CreationError.
     */
    suspend fun sendReply(
        draftItem: Comment.Reply.Draft,
        isParentTranslated: Boolean,
    ): OctopusResult<Comment.Reply, Comment.Reply.CreationError>

    /**
     * The wildcard error lets callers tell success from failure but not read a typed error.
     */
    suspend fun deleteReply(reply: Comment.Reply): OctopusResult<Unit, *>
}
