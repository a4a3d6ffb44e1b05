/*
 * Reads and writes stored posts: one post or a feed's posts as flows (a feed's in its item
 * order), upserts, and deletes. Orphans are posts no feed lists any more.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.PostEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PostDao {
    @Query("SELECT * FROM posts WHERE id = :id")
    fun getPostFlow(id: String): Flow<PostEntity?>

    @Query("SELECT * FROM posts WHERE id = :id")
    suspend fun getPost(id: String): PostEntity?

    @Query("SELECT * FROM posts WHERE id IN (:ids)")
    suspend fun getPosts(ids: List<String>): List<PostEntity>

    @Query(
        "SELECT posts.* FROM posts INNER JOIN feed_items ON feed_items.itemId = posts.id " +
            "WHERE feed_items.feedId = :feedId ORDER BY feed_items.position"
    )
    fun getFeedPostsFlow(feedId: String): Flow<List<PostEntity>>

    @Query("SELECT * FROM posts WHERE clientObjectId = :clientObjectId LIMIT 1")
    fun getClientObjectPostFlow(clientObjectId: String): Flow<PostEntity?>

    @Upsert
    suspend fun upsert(posts: List<PostEntity>)

    @Query("DELETE FROM posts WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM posts WHERE id NOT IN (SELECT itemId FROM feed_items)")
    suspend fun deleteOrphans()

    @Query("DELETE FROM posts")
    suspend fun deleteAll()
}
