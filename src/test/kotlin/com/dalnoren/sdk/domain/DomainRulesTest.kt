/*
 * Checks plain domain rules without Android: poll percentages and the current vote, the
 * OctopusResult helpers, draft defaults, the actions a viewer may take on another user's or their
 * own post, and reaction kinds. me is a signed-in, non-guest profile. post() fills every Post
 * field with fixed values, so each test varies only the argument under check.
 */
package com.dalnoren.sdk.domain

import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.UnknownServerError
import com.dalnoren.sdk.domain.network.errorMessage
import com.dalnoren.sdk.domain.network.getOrElse
import com.dalnoren.sdk.domain.network.getOrNull
import com.dalnoren.sdk.domain.network.mapError
import com.dalnoren.sdk.domain.network.mapSuccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class DomainRulesTest {
    private val me = CurrentUserProfile(userId = "me", isGuest = false)
    /**
     * An admin author gets the ADMIN tag, which is what makes the author impossible to block
     * further down.
     */
    private fun author(id: String, admin: Boolean = false) =
        Author(id, id, null, null, if (admin) listOf(Profile.Tag.ADMIN) else emptyList())

    private fun post(
        author: Author? = author("other"),
        status: Status = Status.Published,
        poll: Post.Poll? = null,
        pollVoteId: String? = null,
    ) = Post(
        id = "p1", parentId = "g1", creationDate = Date(0), updateDate = Date(0), localeLanguage = "en",
        status = status, author = author, text = TranslatableText("Hello world", "en"), poll = poll,
        commentsFeeds = OctopusItem.Feeds(), viewCount = 0, commentCount = 0, pollVoteId = pollVoteId,
        clientObject = null, customAction = null,
    )

    @Test
    fun `poll percentages add up to 100 and the current vote is the voted answer`() {
        val answers = listOf("a", "b", "c").map { Post.Poll.Answer(it, TranslatableText(it, "en")) }
        // Three single votes give 100 / 3 = 33.3 each. Rounding down gives 33 + 33 + 33 = 99, and
        // the point left over goes to the first answer, so the percentages are 34, 33, 33 and add
        // up to 100.
        val poll = Post.Poll(answers, listOf(Post.Poll.Result("a", 1), Post.Poll.Result("b", 1), Post.Poll.Result("c", 1)))
        with(poll) {
            assertEquals(listOf(34, 33, 33), answers.map { it.votePercentage })
            assertEquals(3, voteCount)
        }
        assertEquals("b", post(poll = poll, pollVoteId = "b").currentUserVote?.id)
        // A vote id that matches none of the answers gives no current vote.
        assertNull(post(poll = poll, pollVoteId = "x").currentUserVote)
        // A poll with no results gives 0 percent instead of dividing by a zero vote count.
        with(Post.Poll(answers)) { assertEquals(0, answers.first().votePercentage) }
    }

    @Test
    fun `result helpers map success and pick typed errors`() {
        val failure: OctopusResult<Int, UnknownServerError> =
            OctopusResult.Failure.InvalidArguments(listOf(UnknownServerError("a"), UnknownServerError("b")))
        assertEquals(OctopusResult.Success(4), OctopusResult.Success(2).mapSuccess { it * 2 })
        assertEquals(7, failure.getOrElse { 7 })
        assertNull(failure.getOrNull())
        // mapError can replace a failure with a success, here Success(-1).
        assertEquals(OctopusResult.Success(-1), failure.mapError<UnknownServerError, Int, UnknownServerError> { OctopusResult.Success(-1) })
        // Each error message becomes one "- " line, joined by newlines; an empty list gives null
        // instead of an empty string.
        assertEquals("- a\n- b", listOf(UnknownServerError("a"), UnknownServerError("b")).errorMessage)
        assertNull(emptyList<UnknownServerError>().errorMessage)
    }

    @Test
    fun `drafts have content from text or media and comment drafts point at their post`() {
        assertFalse(Comment.Draft("p1").hasContent)
        // A single space already counts as content, so the text is not trimmed before the check.
        assertTrue(Comment.Draft("p1", " ").hasContent)
        // A comment draft built from a post takes the post's id as its parentId, while a new post
        // draft has none.
        assertEquals("p1", Comment.Draft(post()).parentId)
        assertNull(Post.Draft().parentId)
        assertEquals(2, Post.Draft(Post.Draft.Type.POLL).poll!!.answers.size)
        // Nine characters fall outside the allowed text length, the same limit the create-post
        // screen reports as at least 10 characters.
        assertFalse(9 in Post.Draft.TEXT_LENGTH_RANGE)
    }

    @Test
    fun `blocked and admin authors can't be blocked, own items can only be deleted`() {
        // A post by another non-admin author can be blocked, but not once that author is in me's
        // blocked list or carries the admin tag.
        assertTrue(post().canAuthorBeBlocked(me))
        assertFalse(post().canAuthorBeBlocked(me.copy(blockedProfiles = listOf(CurrentUserProfile.BlockedProfile("other")))))
        assertFalse(post(author = author("other", admin = true)).canAuthorBeBlocked(me))
        // Own posts can be deleted but not reported. Once moderated, they have no actions left at
        // all.
        val own = post(author = author("me"))
        assertTrue(own.canBeDeleted(me))
        assertFalse(own.canBeReported(me))
        assertFalse(own.copy(status = Status.Moderated(emptyList())).hasActions(me))
    }

    @Test
    fun `reaction kinds keep their emoji and unknown ones stay out of ALL`() {
        // An Unknown kind keeps the emoji it was made with, but is not one of the six kinds in
        // ALL.
        val count = OctopusItem.ReactionCount(OctopusItem.Reaction.Kind.Unknown("🦑"), 3)
        assertEquals("🦑", count.unicode)
        assertFalse(count.reactionKind in OctopusItem.Reaction.Kind.ALL)
        assertEquals(6, OctopusItem.Reaction.Kind.ALL.size)
        // Even a post with no reactions lists Heart among its top reactions.
        assertTrue(OctopusItem.Reaction.Kind.Heart in post().topReactions)
    }
}
