/*
 * Exercises the Room database built by OctopusDatabase on Robolectric's application. JUnit creates
 * a new test instance for each test, so each test gets its own database, closed afterwards. The
 * first test stores posts and comments, links them into a feed page by page, and reads the feed
 * back through the post DAO. This checks the order the feed DAO keeps and that a fully filled post
 * survives the round trip. It then replaces the feed and prunes rows no feed refers to. The second
 * test covers replace-all and single-row operations on the other DAOs, and clearAllTables.
 */
package com.dalnoren.sdk.data

import com.dalnoren.sdk.data.local.database.OctopusDatabase
import com.dalnoren.sdk.data.local.entity.AuthorEntity
import com.dalnoren.sdk.data.local.entity.CommentEntity
import com.dalnoren.sdk.data.local.entity.CurrentUserProfileEntity
import com.dalnoren.sdk.data.local.entity.FeedItemEntity
import com.dalnoren.sdk.data.local.entity.MediaEntity
import com.dalnoren.sdk.data.local.entity.NotificationEntity
import com.dalnoren.sdk.data.local.entity.PollEntity
import com.dalnoren.sdk.data.local.entity.PostEntity
import com.dalnoren.sdk.data.local.entity.ReactionCountEntity
import com.dalnoren.sdk.data.local.entity.TopicEntity
import com.dalnoren.sdk.data.local.entity.TrackerEventEntity
import com.dalnoren.sdk.data.local.entity.TranslatableTextEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private val db = OctopusDatabase.build(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    /**
     * Every post shares these dates, status, author and text; only the id and the optional
     * featured comment id change between posts.
     */
    private fun post(id: String, featuredCommentId: String? = null) = PostEntity(
        id = id, parentId = "group", creationDate = 1, updateDate = 2, localeLanguage = "en",
        status = "Published", author = AuthorEntity("u1", "Ann", tags = listOf("ADMIN")),
        text = TranslatableTextEntity("Bonjour", "fr", "Hello", "en"), featuredCommentId = featuredCommentId,
    )

    private fun comment(id: String) = CommentEntity(
        id = id, parentId = "p", creationDate = 1, updateDate = 1, localeLanguage = "en",
        status = "Published", author = null, text = TranslatableTextEntity("Hi", "en"),
    )

    /**
     * Items start with an empty feedId. insertPage receives the feed id as its own argument, while
     * prependItem needs it set on the item, hence the copy() below.
     */
    private fun item(id: String) = FeedItemEntity(feedId = "", itemId = id, updateDate = 0)

    @Test
    fun feedPagesKeepTheirOrderAndStoredItemsRoundTrip() = runBlocking {
        val feeds = db.feedDao()
        val posts = db.postDao()
        // The media, poll, reactions and client object fields are filled so that the equality
        // check on post a covers those columns too.
        val full = post("a").copy(
            medias = listOf(MediaEntity(MediaEntity.KIND_IMAGE, "https://img", 10, 20, name = "i")),
            poll = PollEntity(listOf(PollEntity.Answer("x", TranslatableTextEntity("Yes", "en"))), listOf(PollEntity.Result("x", 3))),
            reactions = listOf(ReactionCountEntity("❤️", 2)),
            clientObjectId = "object", clientObjectCtaText = TranslatableTextEntity("Buy", "en"),
        )
        // Post d names "featured" as its featured comment, which is what keeps that comment when
        // orphans are pruned.
        posts.upsert(listOf(full, post("b"), post("c"), post("d", featuredCommentId = "featured")))
        db.commentDao().upsert(listOf(comment("featured"), comment("orphan")))

        // The first page replaces the feed with a and b. The second page, not replacing, appends
        // c. Prepending d then puts it in front, giving d, a, b, c.
        feeds.insertPage("feed", "cursor", listOf(item("a"), item("b")), replace = true)
        feeds.insertPage("feed", null, listOf(item("c")), replace = false)
        feeds.prependItem(item("d").copy(feedId = "feed"))

        assertEquals(listOf("d", "a", "b", "c"), posts.getFeedPostsFlow("feed").first().map { it.id })
        // The cursor of the last page inserted is the one kept, so the null from the second page
        // overwrites "cursor".
        assertNull(feeds.getFeed("feed")!!.nextPageCursor)
        assertEquals(full, posts.getPostFlow("a").first())
        // Looking up by client object id finds post a, the only post with that id set.
        assertEquals("a", posts.getClientObjectPostFlow("object").first()?.id)

        // A new first page replaces the feed; posts no feed lists go, a featured comment stays
        feeds.insertPage("feed", "next", listOf(item("d")), replace = true)
        posts.deleteOrphans()
        db.commentDao().deleteOrphans()
        // getPosts returns only rows that still exist, so asking for all four ids gives back just
        // d, the one post the new page lists.
        assertEquals(listOf("d"), posts.getPosts(listOf("a", "b", "c", "d")).map { it.id })
        assertEquals(listOf("featured"), db.commentDao().getComments(listOf("featured", "orphan")).map { it.id })
    }

    @Test
    fun listsAndSingleRowsAreReplacedAndClearedAsAWhole() = runBlocking {
        val profiles = db.profileDao()
        // Only one current profile row is kept: the second replace removes the guest row, blocked
        // list included.
        profiles.replaceCurrentUserProfile(CurrentUserProfileEntity("guest", "Guest", blockedProfiles = listOf("x")))
        profiles.replaceCurrentUserProfile(CurrentUserProfileEntity("me", "Me", isGuest = false))
        assertEquals("me", profiles.getCurrentUserProfileFlow().first()?.userId)

        val topics = db.topicDao()
        fun topic(id: String) = TopicEntity(id, "c", 0, "en", 0, "Published", name = id, position = 9)
        // Both topics share position 9. They are read back as z then a, in the order they were
        // written rather than sorted by id, and updateFollowed changes only a.
        topics.replaceAll(listOf(topic("z"), topic("a")))
        topics.updateFollowed("a", true)
        assertEquals(listOf("z" to false, "a" to true), topics.getTopicsFlow().first().map { it.id to it.isFollowed })

        val notifications = db.notificationDao()
        // The notifications are read back as "new" (2) before "old" (1), highest second value
        // first. markAsRead changes only the ids it is given.
        notifications.replaceAll(
            listOf(NotificationEntity("old", 1, text = "o"), NotificationEntity("new", 2, listOf(AuthorEntity("u", "U")), "n"))
        )
        notifications.markAsRead(listOf("old"), isRead = true)
        assertEquals(listOf("new" to false, "old" to true), notifications.getNotificationsFlow().first().map { it.id to it.isRead })

        val tracker = db.trackerEventDao()
        // insert returns the stored event's key, which delete takes later.
        val first = tracker.insert(TrackerEventEntity(type = "Custom", timestamp = 5))
        tracker.insert(TrackerEventEntity(type = "PostOpened", timestamp = 6))
        // A limit of 1 returns only the earlier event; after deleting it, a limit of 10 returns
        // just the remaining one.
        assertEquals(listOf("Custom"), tracker.getOldestEvents(1).map { it.type })
        tracker.delete(listOf(first))
        assertEquals(listOf("PostOpened"), tracker.getOldestEvents(10).map { it.type })

        // Room refuses clearAllTables on the main thread, which under Robolectric is the test's
        // own thread, so the call moves to Dispatchers.IO.
        withContext(Dispatchers.IO) { db.clearAllTables() }
        assertNull(profiles.getCurrentUserProfile())
        assertEquals(0, tracker.count())
    }
}
