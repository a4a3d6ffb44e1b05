/*
 * Declares comment operations on top of the generic item repository: sending a draft and deleting
 * a comment, each a suspend call that returns an OctopusResult.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.network.OctopusResult

interface CommentRepository : OctopusItemRepository<Comment, Comment.Draft, Comment.CreationError> {
    /**
     * Sends comment
     */
    suspend fun sendComment(
        draftComment: Comment.Draft,
        isParentTranslated: Boolean
    ): OctopusResult<Comment, Comment.CreationError>

    /**
     * Delete a comment.
     */
    suspend fun deleteComment(comment: Comment): OctopusResult<Unit, *>
}
