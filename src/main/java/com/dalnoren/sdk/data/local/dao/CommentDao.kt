/*
 * Reads and writes stored comments: one comment or a feed's comments as flows (a feed's in its
 * item order), upserts, and deletes. Orphans are comments that no feed lists and no post
 * features.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.CommentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CommentDao {
    @Query("SELECT * FROM comments WHERE id = :id")
    fun getCommentFlow(id: String): Flow<CommentEntity?>

    @Query("SELECT * FROM comments WHERE id = :id")
    suspend fun getComment(id: String): CommentEntity?

    @Query("SELECT * FROM comments WHERE id IN (:ids)")
    suspend fun getComments(ids: List<String>): List<CommentEntity>

    @Query(
        "SELECT comments.* FROM comments INNER JOIN feed_items ON feed_items.itemId = comments.id " +
            "WHERE feed_items.feedId = :feedId ORDER BY feed_items.position"
    )
    fun getFeedCommentsFlow(feedId: String): Flow<List<CommentEntity>>

    @Upsert
    suspend fun upsert(comments: List<CommentEntity>)

    @Query("DELETE FROM comments WHERE id = :id")
    suspend fun delete(id: String)

    @Query(
        "DELETE FROM comments WHERE id NOT IN (SELECT itemId FROM feed_items) " +
            "AND id NOT IN (SELECT featuredCommentId FROM posts WHERE featuredCommentId IS NOT NULL)"
    )
    suspend fun deleteOrphans()

    @Query("DELETE FROM comments")
    suspend fun deleteAll()
}
