/*
 * The comments of posts: read from the database as flows, fetched from and sent to the server.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.CommentDao
import com.dalnoren.sdk.data.mapper.CommentMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.parentOrNull
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.LanguageRepository
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Fetching and deleting by id come from ContentRepository. This class supplies the
 * comment-specific local reads, sending and cache clearing.
 */
class CommentRepositoryImpl(
    client: OctopusGrpcClient,
    store: ContentStore,
    languageRepository: LanguageRepository,
    private val commentDao: CommentDao,
    private val commentMapper: CommentMapper,
) : ContentRepository<Comment, Comment.Draft, Comment.CreationError>(client, store, languageRepository), CommentRepository {

    /**
     * Stored rows become domain comments through store.comment, the same path the flows below use.
     */
    override suspend fun getLocalItem(itemId: String): Comment? = commentDao.getComment(itemId)?.let { store.comment(it) }

    override fun getLocalItemFlow(itemId: String): Flow<Comment?> =
        commentDao.getCommentFlow(itemId).map { entity -> entity?.let { store.comment(it) } }

    override fun getLocalItemsFlow(feedId: String): Flow<List<Comment>> =
        commentDao.getFeedCommentsFlow(feedId).map { entities -> entities.map { store.comment(it) } }

    override suspend fun sendComment(draftComment: Comment.Draft, isParentTranslated: Boolean): OctopusResult<Comment, Comment.CreationError> {
        // Building the request may read the draft's file. An IOException there becomes an
        // InvalidArguments failure before any server call, with a fixed message when the exception
        // has none.
        val request = try {
            commentMapper.toRequest(draftComment, language(), isParentTranslated)
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(Comment.CreationError.FileError.Unknown(e.message ?: "Cannot read the file"))
        }
        // On success the content is stored first, then added to feeds and read back, so the result
        // is built like the comments the flows emit.
        return grpcResult(::commentCreationError) { client.contents.createChild(request) }.mapSuccess { content ->
            store.store(listOf(content))
            // Without a parent in the answer, feeds is null and both feed ids passed on are null.
            val feeds = content.parentOrNull?.childrenFeeds
            store.addToFeeds(content, feeds?.descendingId, feeds?.ascendingId)
            // This read depends on the store call above; without it no row exists and
            // requireNotNull throws.
            requireNotNull(getLocalItem(content.id))
        }
    }

    override suspend fun deleteComment(comment: Comment): OctopusResult<Unit, ServerError> = delete(comment.id)

    override suspend fun deleteLocalOrphanedItems() {
        commentDao.deleteOrphans()
    }

    override suspend fun resetCache() {
        // Clears the comment rows and the stored feeds, so later reads start empty until fetched
        // again.
        commentDao.deleteAll()
        store.deleteFeeds()
    }
}
