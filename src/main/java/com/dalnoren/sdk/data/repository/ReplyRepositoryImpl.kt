/*
 * The replies to comments: read from the database as flows, fetched from and sent to the server.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.ReplyDao
import com.dalnoren.sdk.data.mapper.ReplyMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.parentOrNull
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.ReplyRepository
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Same layout as the post repository: reply rows come from ReplyDao, the store builds the domain
 * replies, and ContentRepository supplies the shared client and language.
 */
class ReplyRepositoryImpl(
    client: OctopusGrpcClient,
    store: ContentStore,
    languageRepository: LanguageRepository,
    private val replyDao: ReplyDao,
    private val replyMapper: ReplyMapper,
) : ContentRepository<Comment.Reply, Comment.Reply.Draft, Comment.Reply.CreationError>(client, store, languageRepository),
    ReplyRepository {

    /**
     * Null when no reply row has this id.
     */
    override suspend fun getLocalItem(itemId: String): Comment.Reply? = replyDao.getReply(itemId)?.let { store.reply(it) }

    override fun getLocalItemFlow(itemId: String): Flow<Comment.Reply?> =
        replyDao.getReplyFlow(itemId).map { entity -> entity?.let { store.reply(it) } }

    override fun getLocalItemsFlow(feedId: String): Flow<List<Comment.Reply>> =
        replyDao.getFeedRepliesFlow(feedId).map { entities -> entities.map { store.reply(it) } }

    /**
     * isParentTranslated is passed to the mapper with the current language.
     */
    override suspend fun sendReply(
        draftItem: Comment.Reply.Draft,
        isParentTranslated: Boolean,
    ): OctopusResult<Comment.Reply, Comment.Reply.CreationError> {
        // An IOException while building the request becomes FileError.Unknown, not an upload error
        // as for posts, and no call is made.
        val request = try {
            replyMapper.toRequest(draftItem, language(), isParentTranslated)
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(Comment.Reply.CreationError.FileError.Unknown(e.message ?: "Cannot read the file"))
        }
        // Replies are created with createChild, and their field errors are mapped by
        // replyCreationError.
        return grpcResult(::replyCreationError) { client.contents.createChild(request) }.mapSuccess { content ->
            store.store(listOf(content))
            // A content without a parent gives null for both feed ids, which addToFeeds receives
            // as is.
            val feeds = content.parentOrNull?.childrenFeeds
            store.addToFeeds(content, feeds?.descendingId, feeds?.ascendingId)
            // The reply is read back from the database after storing; requireNotNull throws if no
            // row was written.
            requireNotNull(getLocalItem(content.id))
        }
    }

    override suspend fun deleteReply(reply: Comment.Reply): OctopusResult<Unit, ServerError> = delete(reply.id)

    override suspend fun deleteLocalOrphanedItems() {
        replyDao.deleteOrphans()
    }

    /**
     * Reply rows are deleted first, then the store's feeds.
     */
    override suspend fun resetCache() {
        replyDao.deleteAll()
        store.deleteFeeds()
    }
}
