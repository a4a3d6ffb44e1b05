/*
 * The posts: read from the database as flows, fetched from and sent to the server. A post bound to
 * a host app's object is fetched, or created at its first call, with the host's share token.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.PostDao
import com.dalnoren.sdk.data.mapper.MediaMapper
import com.dalnoren.sdk.data.mapper.PostMapper
import com.dalnoren.sdk.data.mapper.ReactionMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.clientObjectPostRequest
import com.dalnoren.sdk.data.remote.proto.groupOrNull
import com.dalnoren.sdk.data.remote.proto.votePollRequest
import com.dalnoren.sdk.domain.model.ClientPost
import com.dalnoren.sdk.domain.model.CreationSource
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.OctopusReactionKind
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.ClientPostError
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.PollVoteError
import com.dalnoren.sdk.domain.repository.PostCreationError
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.SetReactionError
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Shares the client, store and language lookup of ContentRepository; store turns post rows into
 * domain posts and writes server contents, and the overrides below give the base class its local
 * reads and cache clearing.
 */
class PostRepositoryImpl(
    client: OctopusGrpcClient,
    store: ContentStore,
    languageRepository: LanguageRepository,
    private val postDao: PostDao,
    private val postMapper: PostMapper,
    private val reactionMapper: ReactionMapper,
    private val mediaMapper: MediaMapper,
) : ContentRepository<Post, Post.Draft, PostCreationError>(client, store, languageRepository), PostRepository {

    /**
     * Null when no row has this id; otherwise the row is turned into a Post by the store.
     */
    override suspend fun getLocalItem(itemId: String): Post? = postDao.getPost(itemId)?.let { store.post(it) }

    override fun getLocalItemFlow(itemId: String): Flow<Post?> =
        postDao.getPostFlow(itemId).map { entity -> entity?.let { store.post(it) } }

    override fun getLocalItemsFlow(feedId: String): Flow<List<Post>> =
        postDao.getFeedPostsFlow(feedId).map { entities -> entities.map { store.post(it) } }

    /**
     * Follows the post bound to the host object id; it emits null until such a post is stored, for
     * example by fetchOrCreateClientObjectPost.
     */
    override fun getClientObjectPostFlow(clientObjectId: String): Flow<Post?> =
        postDao.getClientObjectPostFlow(clientObjectId).map { entity -> entity?.let { store.post(it) } }

    /**
     * Token, then attachment, then request: a failure in either of the first two steps returns
     * InvalidArguments before any network call is made.
     */
    override suspend fun fetchOrCreateClientObjectPost(
        clientPost: ClientPost,
        tokenProvider: (suspend (String) -> String)?,
    ): OctopusResult<Post, ClientPostError> {
        // The provider gets the host's object id; with no provider the token stays null and is not
        // set on the request.
        val token = try {
            tokenProvider?.invoke(clientPost.objectId)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled caller is not reported as a token error.
            throw e
        } catch (e: Exception) {
            // Any other exception from the provider becomes TokenError.Unknown, with "No token"
            // when the exception has no message.
            return OctopusResult.Failure.InvalidArguments(ClientPostError.TokenError.Unknown(e.message ?: "No token"))
        }
        val attachment = try {
            // The attachment is prepared with ClientPost's size and quality limits, keyed by the
            // object id; only an IOException is caught, and any other exception propagates.
            clientPost.attachment?.let {
                mediaMapper.toUpload(it, clientPost.objectId, ClientPost.IMAGE_UPLOAD_MAX_SIZE, ClientPost.IMAGE_UPLOAD_QUALITY)
            }
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(ClientPostError.FileError.DownloadIssue(e.message ?: "Cannot read the file"))
        }
        // Optional fields are set only when present, so absent ones keep the request's defaults.
        val request = clientObjectPostRequest {
            objectId = clientPost.objectId
            text = clientPost.text
            language = language()
            attachment?.let { this.attachment = it }
            clientPost.catchPhrase?.let { catchPhrase = it }
            clientPost.viewObjectButtonText?.let { ctaText = it }
            clientPost.groupId?.let { groupId = it }
            token?.let { this.token = it }
        }
        // Server field errors are turned into ClientPostError by clientPostError.
        return grpcResult(::clientPostError) { client.contents.getOrCreateClientObjectPost(request) }
            .mapSuccess { content ->
                store.store(listOf(content))
                // The returned post is read back from the database after storing, so it comes from
                // the store's mapping; requireNotNull throws if the row was not written.
                requireNotNull(getLocalItem(content.id))
            }
    }

    override suspend fun sendPost(draftItem: Post.Draft, creationSource: CreationSource): OctopusResult<Post, PostCreationError> {
        // An IOException while building the request becomes FileError.UploadIssue, and no call is
        // made.
        val request = try {
            postMapper.toRequest(draftItem, language(), creationSource)
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(PostCreationError.FileError.UploadIssue(e.message ?: "Cannot read the file"))
        }
        // Server field errors are turned into PostCreationError by postCreationError.
        return grpcResult(::postCreationError) { client.contents.createPost(request) }.mapSuccess { content ->
            store.store(listOf(content))
            // A content without a group gives null for both feed ids, which addToFeeds receives as
            // is.
            val feeds = content.groupOrNull?.postsFeeds
            store.addToFeeds(content, feeds?.descendingId, feeds?.ascendingId)
            // Read back from the database for the same reason as in fetchOrCreateClientObjectPost.
            requireNotNull(getLocalItem(content.id))
        }
    }

    override suspend fun deletePost(post: Post): OctopusResult<Unit, ServerError> = delete(post.id)

    /**
     * Poll vote errors come from pollVoteError; the post the server returns is stored and reread,
     * so the vote state shown is the server's.
     */
    override suspend fun pollVote(post: Post, answer: Post.Poll.Answer, isPostTranslated: Boolean): OctopusResult<Post, PollVoteError> =
        grpcResult(::pollVoteError) {
            client.contents.votePoll(votePollRequest {
                postId = post.id
                answerId = answer.id
                this.isPostTranslated = isPostTranslated
            })
        }.mapSuccess { content ->
            store.store(listOf(content))
            requireNotNull(getLocalItem(content.id))
        }

    /** A kind outside the known reactions is refused; a post not stored yet is fetched first. */
    override suspend fun setReaction(reactionKind: OctopusReactionKind?, postId: String): OctopusResult<OctopusItem.Reaction?, SetReactionError> {
        // The kind is checked before any call, so an unknown reaction fails without touching the
        // network.
        val kind = reactionMapper.toKind(reactionKind)
        if (kind is OctopusItem.Reaction.Kind.Unknown) return OctopusResult.Failure.InvalidArguments(SetReactionError.UnknownReaction)
        // The post is fetched only when it has no local row.
        if (postDao.getPost(postId) == null) {
            // Fetch failures are mapped into SetReactionError: ContentUnavailable becomes
            // PostNotFound, a connection failure is returned unchanged, and an argument error
            // keeps its message inside ReactionError.
            when (val result = fetchItem(postId, null, false)) {
                is OctopusResult.Success -> Unit
                OctopusResult.Failure.ContentUnavailable -> return OctopusResult.Failure.InvalidArguments(SetReactionError.PostNotFound)
                is OctopusResult.Failure.Connection -> return result
                is OctopusResult.Failure.InvalidArguments ->
                    return OctopusResult.Failure.InvalidArguments(SetReactionError.ReactionError(result.errorMessage))
            }
        }
        // react from the base class sends the reaction, with setReactionError mapping its field
        // errors.
        return react(postId, kind, null, ::setReactionError)
    }

    override suspend fun deleteLocalOrphanedItems() {
        postDao.deleteOrphans()
    }

    /**
     * Post rows are deleted first, then the store's feeds.
     */
    override suspend fun resetCache() {
        postDao.deleteAll()
        store.deleteFeeds()
    }
}
