/*
 * Tests the more-actions menus on comments, posts and another member's profile: deleting one's own
 * items, reporting with reasons, and blocking. The server is built around a Community object the
 * test keeps, so reports() reads what the server recorded straight from it, inside a transaction.
 * Before each test, the SDK's user signs in and the community config is fetched. Meanwhile, the
 * shared client signs in as other-user and takes the newest post, which the comment tests open.
 * show sets the screen, then waits for the visit-points toast to come and go before any tap.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.ReportRequest
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.createPostRequest
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.server.Community
import com.dalnoren.server.CommunityData
import com.dalnoren.server.DATA_FILE
import com.dalnoren.server.startCommunityServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The menus of comments and of another member's profile, signed in as a host app's user (with a
// nickname of its own) against the stand-in community server started in-process, whose reports
// the tests read. Another member talks to the server directly.
private const val TIMEOUT = 30_000L

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ItemMenusTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Loaded here and handed to the server, so the test can read the server's reports directly.
     */
    private val community = Community(CommunityData.load(File(DATA_FILE)))
    private val server = startCommunityServer(0, community = community)
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    private lateinit var navController: NavHostController
    private lateinit var post: Content

    @Before
    fun signIn() {
        // Signing in with a nickname gives the host's user a profile of their own.
        signInHostUser(server.port, ClientUser.Profile(nickname = "Sam"))
        runBlocking {
            // signInHostUser may return while the guest is still the connected profile, so this
            // waits for the host's own profile.
            OctopusSDK.connectionState.first { it is ConnectionState.Connected && !it.profile.isGuest }
            OctopusSDK.communityConfigRepository.fetchCommunityConfig()
            val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "other-user"; token = "t" }).jwt
            client.jwtProvider = { jwt }
            // The newest post in the descending all feed; comments are created under it, and its
            // children feed is read back.
            post = client.contents.getFeed(feedRequest { feedId = "all::desc"; pageSize = 1 }).contentsList.single()
        }
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    private fun show(start: OctopusDestination) {
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = start) { octopusComposables(navController) }
        }
        // Every test calls this before any tap, so the toast is gone before anything is tapped.
        rule.letVisitPointsGo(TIMEOUT)
    }

    /** A text shown in the content, not in the input field. */
    private fun shown(text: String) = hasText(text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)

    /**
     * At least one match is enough, since a text may show in several places.
     */
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(shown(text), TIMEOUT)

    /**
     * The input field is ignored through shown, so text typed there does not keep this waiting.
     */
    private fun gone(text: String) = rule.waitUntilDoesNotExist(shown(text), TIMEOUT)

    /** The more button shows once the user's rights on the item or profile are known. */
    private fun openMenu() {
        // The more button only appears once the rights are known, so it is awaited before the
        // click.
        rule.waitUntilAtLeastOneExists(hasContentDescription("More actions"), TIMEOUT)
        // onNodeWithContentDescription needs exactly one match, so only one more button may be on
        // screen.
        rule.onNodeWithContentDescription("More actions").performClick()
    }

    /** Taps a text once it shows (a sheet's items show once it has come up). */
    private fun tap(text: String) {
        waitFor(text)
        // onNode needs exactly one match, so the text must show only once in the content.
        rule.onNode(shown(text)).performClick()
    }

    private fun serverTexts() = runBlocking {
        // The post's comments, read from its ascending children feed and reduced to their texts.
        // An empty list means none are left.
        client.contents.getFeed(feedRequest { feedId = post.childrenFeeds.ascendingId }).contentsList.map { it.text.text }
    }

    private fun otherMembersComment(text: String) = runBlocking {
        // Posted as other-user, since signIn left the shared client signed in as them. Returns the
        // created comment, whose id reports are checked against.
        client.contents.createChild(createChildRequest { parentId = post.id; this.text = text; language = "en" })
    }

    /** Calls the server as the host's user. */
    private fun <T> asHost(call: suspend OctopusGrpcClient.() -> T): T {
        // A fresh client for each call, shut down once the call returns.
        val host = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
        return runBlocking {
            // Uses the same client user id as the SDK's user, so the server treats these calls as
            // that member's.
            val jwt = host.auth.connectWithSso(ssoConnectRequest { clientUserId = "host-user"; token = "t" }).jwt
            host.jwtProvider = { jwt }
            host.call()
        }.also { host.shutdown() }
    }

    /**
     * The list is copied inside the community's transaction, then each element is cast to
     * ReportRequest.
     */
    private fun reports() = community.tx { reports.toList() }.map { it as ReportRequest }

    private fun openCommentMenu(text: String) {
        show(OctopusDestination.PostDetails(post.id))
        waitFor(text)
        openMenu()
    }

    @Test
    fun deletingOnesOwnCommentRemovesItFromTheListAndTheServer() {
        show(OctopusDestination.PostDetails(post.id))
        waitFor(post.text.text)
        // The comment field is the only node that accepts text input.
        rule.onNode(hasSetTextAction()).performTextInput("Posted too fast")
        rule.onNodeWithContentDescription("Send").performClick()
        waitFor("Posted too fast")
        // The server's children feed now holds exactly this one comment.
        assertEquals(listOf("Posted too fast"), serverTexts())

        openMenu()
        waitFor("Delete comment")
        // Own content is deleted, not reported, and its author is not blocked.
        rule.onNodeWithText("Report content").assertDoesNotExist()
        rule.onNodeWithText("Block member").assertDoesNotExist()
        tap("Delete comment")
        waitFor("Delete this comment?")
        // hasText matches whole texts, so this picks the dialog's Delete, not "Delete comment".
        tap("Delete")

        gone("Posted too fast")
        assertEquals(emptyList<String>(), serverTexts())
    }

    @Test
    fun aReportNeedsAReasonAndTheServerRecordsItWithItsReasons() {
        val comment = otherMembersComment("Buy cheap watches here")
        openCommentMenu("Buy cheap watches here")
        waitFor("Report content")
        // The comment's author is another member, so it can be reported but not deleted.
        rule.onNodeWithText("Delete comment").assertDoesNotExist()
        tap("Report content")
        waitFor("Why are you reporting this content?")

        // No reason picked, or a picked one dropped again: nothing to send.
        val send = rule.onNodeWithText("Send report")
        send.assertIsNotEnabled()
        tap("Violence or terrorism")
        send.assertIsEnabled()
        tap("Violence or terrorism")
        send.assertIsNotEnabled()
        // A click on the disabled button does nothing, so the server still holds no report.
        send.performClick()
        assertEquals(emptyList<ReportRequest>(), reports())

        tap("Spam or scams")
        // assertIsEnabled returns the same node, which is then clicked.
        send.assertIsEnabled().performClick()
        gone("Why are you reporting this content?")
        val report = reports().single()
        assertEquals(comment.id, report.contentId)
        // Only the one reason left picked is sent.
        assertEquals(listOf(ReportRequest.Reason.SPAM_AND_SCAMS), report.reasonsList)
    }

    @Test
    fun aBlockedMembersCommentsAreHiddenOnceTheListRefreshes() {
        otherMembersComment("You are all wrong")
        openCommentMenu("You are all wrong")
        tap("Block member")
        waitFor("Block this member?")
        // Continue confirms the block.
        tap("Continue")
        gone("Block this member?")

        // The blocked member's comment stays on screen until a pull to refresh reloads the list.
        // The post itself must still show afterwards.
        rule.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        gone("You are all wrong")
        waitFor(post.text.text)
    }

    @Test
    fun anotherMemberIsReportedAndBlockedFromTheirProfile() {
        show(OctopusDestination.Home)
        // Goes straight to ada's profile from Home; "Numbers and engines." is text shown on that
        // profile.
        rule.runOnIdle { navController.navigate(OctopusDestination.ProfileSummary("ada")) }
        waitFor("Numbers and engines.")

        openMenu()
        tap("Report member")
        waitFor("Why are you reporting this member?")
        tap("Fake profile or impersonation")
        tap("Send report")
        gone("Why are you reporting this member?")
        val report = reports().single()
        // Compared as a pair, so one assertion covers both the reported user and the reasons.
        assertEquals("ada" to listOf(ReportRequest.Reason.FAKE_PROFILES_AND_IMPERSONATION), report.userId to report.reasonsList)

        openMenu()
        tap("Block member")
        waitFor("Block this member?")
        tap("Continue")
        waitFor("Member blocked")
        tap("OK")
        // The profile is left once the block is acknowledged.
        gone("Numbers and engines.")
        rule.runOnIdle { assertTrue(navController.currentDestination!!.hasRoute(OctopusDestination.Home::class)) }
        // Read as the host's user, to confirm the block reached the server.
        assertEquals(listOf("ada"), asHost { profiles.getMyProfile(Empty.getDefaultInstance()).blockedUserIdsList })
    }

    @Test
    fun deletingOnesOwnPostFromItsMenuLeavesItsScreenAndTheFeed() {
        // Created as the host's user, so the SDK sees the post as its own and offers Delete post.
        val mine = asHost { contents.createPost(createPostRequest { groupId = "chat"; text = "My post to remove"; language = "en" }) }
        show(OctopusDestination.Home)
        waitFor("My post to remove")
        rule.runOnIdle { navController.navigate(OctopusDestination.PostDetails(mine.id)) }
        // The comment field appearing means the post's screen is showing.
        rule.waitUntilAtLeastOneExists(hasSetTextAction(), TIMEOUT)
        // The post card's more button: of the two buttons without a label, the one right of the back
        // button.
        val more = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        // Waits for both unlabelled buttons, back and more. The more button is the last one in
        // tree order whose left edge lies past 100 px in root coordinates. If neither qualifies,
        // indexOfLast gives -1 and the lookup fails.
        rule.waitUntil(TIMEOUT) { rule.onAllNodes(more).fetchSemanticsNodes().size == 2 }
        val nodes = rule.onAllNodes(more)
        nodes[nodes.fetchSemanticsNodes().indexOfLast { node -> node.boundsInRoot.left > 100f }].performClick()
        tap("Delete post")
        waitFor("Delete this post?")
        tap("Delete")

        // Back on the feed, without the post.
        waitFor(post.text.text)
        // After the delete, the screen returns to the feed, where the seeded post shows and the
        // deleted one does not.
        gone("My post to remove")
        rule.runOnIdle { assertTrue(navController.currentDestination!!.hasRoute(OctopusDestination.Home::class)) }
        // The server's all feed confirms the post is gone from its first page.
        val feed = runBlocking { client.contents.getFeed(feedRequest { feedId = "all::desc" }).contentsList }
        assertTrue(feed.none { it.id == mine.id })
    }
}
