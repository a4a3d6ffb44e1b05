/*
 * The stored posts, comments and replies that their three repositories share. It keeps what the
 * server sends in the table of its kind (a post's featured comment beside it, a comment's or
 * reply's parent when it isn't stored yet, else the parent's new counters), applies fetched
 * counters to whichever table holds the item, stores feed pages, removes deleted items from every
 * feed, and builds the domain items with the rows they refer to.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.CommentDao
import com.dalnoren.sdk.data.local.dao.FeedDao
import com.dalnoren.sdk.data.local.dao.PostDao
import com.dalnoren.sdk.data.local.dao.ReplyDao
import com.dalnoren.sdk.data.local.dao.SectionDao
import com.dalnoren.sdk.data.local.dao.TopicDao
import com.dalnoren.sdk.data.local.entity.CommentEntity
import com.dalnoren.sdk.data.local.entity.FeedItemEntity
import com.dalnoren.sdk.data.local.entity.PostEntity
import com.dalnoren.sdk.data.local.entity.ReplyEntity
import com.dalnoren.sdk.data.mapper.CommentMapper
import com.dalnoren.sdk.data.mapper.FeedMapper
import com.dalnoren.sdk.data.mapper.PostMapper
import com.dalnoren.sdk.data.mapper.ReplyMapper
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Counters
import com.dalnoren.sdk.data.remote.proto.FeedPage
import com.dalnoren.sdk.data.remote.proto.featuredCommentOrNull
import com.dalnoren.sdk.data.remote.proto.parentOrNull
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Post
import kotlinx.coroutines.flow.first

class ContentStore(
    private val postDao: PostDao,
    private val commentDao: CommentDao,
    private val replyDao: ReplyDao,
    private val feedDao: FeedDao,
    private val topicDao: TopicDao,
    private val sectionDao: SectionDao,
    private val postMapper: PostMapper,
    private val commentMapper: CommentMapper,
    private val replyMapper: ReplyMapper,
    private val feedMapper: FeedMapper,
) {
    suspend fun store(contents: List<Content>) {
        val posts = mutableListOf<PostEntity>()
        val comments = mutableListOf<CommentEntity>()
        val replies = mutableListOf<ReplyEntity>()
        val parentCounters = mutableListOf<Counters>()
        for (content in contents) {
            when (content.kind) {
                Content.Kind.COMMENT -> comments += commentMapper.toEntity(content)
                Content.Kind.REPLY -> replies += replyMapper.toEntity(content)
                else -> {
                    posts += postMapper.toEntity(content)
                    content.featuredCommentOrNull?.let { comments += commentMapper.toEntity(it) }
                }
            }
            content.parentOrNull?.let { parent ->
                val stored = if (parent.kind == Content.Kind.POST) postDao.getPost(parent.id) else commentDao.getComment(parent.id)
                when {
                    stored != null -> parentCounters += parent.counters
                    parent.kind == Content.Kind.POST -> posts += postMapper.toEntity(parent)
                    else -> comments += commentMapper.toEntity(parent)
                }
            }
        }
        postDao.upsert(posts)
        commentDao.upsert(comments)
        replyDao.upsert(replies)
        applyCounters(parentCounters)
    }

    suspend fun applyCounters(counters: List<Counters>) {
        for (item in counters) {
            postDao.getPost(item.contentId)?.let { postDao.upsert(listOf(postMapper.applyCounters(it, item))) }
                ?: commentDao.getComment(item.contentId)?.let { commentDao.upsert(listOf(commentMapper.applyCounters(it, item))) }
                ?: replyDao.getReply(item.contentId)?.let { replyDao.upsert(listOf(replyMapper.applyCounters(it, item))) }
        }
    }

    /** The first page (no cursor) replaces the feed's items. */
    suspend fun storePage(feedId: String, page: FeedPage, replace: Boolean) {
        store(page.contentsList)
        feedDao.insertPage(
            feedId = feedId,
            nextPageCursor = if (page.hasNextPageCursor()) page.nextPageCursor else null,
            items = page.itemsList.map { feedMapper.toEntity(feedId, it) },
            replace = replace,
        )
    }

    /**
     * Shows a content just created first in its parent's newest-first feed, and last in its
     * oldest-first feed when that one is fetched to its end.
     */
    suspend fun addToFeeds(content: Content, descendingFeedId: String?, ascendingFeedId: String?) {
        descendingFeedId?.takeIf { feedDao.getFeed(it) != null }?.let { feedId ->
            feedDao.prependItem(FeedItemEntity(feedId, content.id, content.updateDate))
        }
        ascendingFeedId?.let { feedDao.getFeed(it) }?.takeIf { it.nextPageCursor == null }?.let { feed ->
            feedDao.insertPage(feed.id, null, listOf(FeedItemEntity(feed.id, content.id, content.updateDate)), replace = false)
        }
    }

    suspend fun delete(ids: List<String>) {
        for (id in ids) {
            postDao.delete(id)
            commentDao.delete(id)
            replyDao.delete(id)
            feedDao.deleteItem(id)
        }
    }

    /** Forgets every stored feed, e.g. with the items of one kind. */
    suspend fun deleteFeeds() {
        feedDao.deleteAllItems()
        feedDao.deleteAllFeeds()
    }

    suspend fun post(entity: PostEntity): Post = postMapper.toDomain(
        entity = entity,
        group = topicDao.getTopic(entity.parentId),
        sections = sectionDao.getSectionsFlow().first(),
        featuredComment = entity.featuredCommentId?.let { commentDao.getComment(it) },
    )

    suspend fun comment(entity: CommentEntity): Comment = commentMapper.toDomain(entity)

    suspend fun reply(entity: ReplyEntity): Comment.Reply = replyMapper.toDomain(entity)
}
