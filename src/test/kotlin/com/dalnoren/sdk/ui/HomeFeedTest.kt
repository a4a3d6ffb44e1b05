/*
 * Exercises the SDK's Home feed under Robolectric: reading, refreshing and paging it, reacting,
 * voting, opening a post, reaching Home by helper or deep link, and the session events around it.
 * Each test gets its own server on a free port, with the SDK signed in under one deep-link base
 * path. A direct gRPC client, signed in through otherMember as a different user, writes posts and
 * reads back what the SDK sent. showHome puts the SDK's destinations in a NavHost that starts
 * either on Home or on a plain host screen, and waitFor blocks until a given text shows.
 */
package com.dalnoren.sdk.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.createPostRequest
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The Home destination of the SDK's graph, signed in as a host app's user, against the stand-in
// community server started in-process.
private const val TIMEOUT = 30_000L

// A tall screen, so the newest post shows whole, its images included.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = startCommunityServer(0)
    /**
     * Separate from the SDK's own connection, so server-side writes and reads do not go through
     * the screen under test.
     */
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    private lateinit var navController: NavHostController

    /**
     * The newest post in the seeded feed; seeing it is the tests' sign that the feed has loaded.
     */
    private val newest = "Has anyone tried the new trail by the river?"

    @Before
    fun signIn() {
        signInHostUser(server.port, deepLinksBasePaths = listOf("https://host.example/community"))
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    /** Another member of the community, talking to the server directly. */
    private fun otherMember() = runBlocking {
        val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "other-user"; token = "t" }).jwt
        client.jwtProvider = { jwt }
    }

    private fun showHome(startOnHost: Boolean = false) {
        rule.setContent {
            navController = rememberNavController()
            // Built once and shared by both NavHost branches, so both start destinations see the
            // same routes.
            val graph: NavGraphBuilder.() -> Unit = {
                composable("host") { Text("Host screen") }
                octopusComposables(navController)
            }
            if (startOnHost) {
                NavHost(navController, startDestination = "host", builder = graph)
            } else {
                NavHost(navController, startDestination = OctopusDestination.Home, builder = graph)
            }
        }
    }

    private fun waitFor(text: String): SemanticsNodeInteraction {
        // Waits on all matching nodes and returns the first, so a text shown more than once does
        // not fail the way a single-node lookup would.
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text).onFirst()
    }

    @Test
    fun feedShowsTheServersPostsAndAPullRefreshesIt() {
        showHome()
        waitFor(newest)
        rule.onNodeWithText("All posts").assertExists()

        otherMember()
        // Created on the server directly, so the screen can only learn of it by refreshing.
        runBlocking { client.contents.createPost(createPostRequest { groupId = "chat"; text = "Fresh from the server"; language = "en" }) }
        // A pull made while a refresh still runs is ignored, so pull until the post shows.
        rule.waitUntil(TIMEOUT) {
            // Each pass swipes down on the scrollable feed to start a refresh, then checks for the
            // post.
            rule.onNode(hasScrollAction()).performTouchInput { swipeDown() }
            rule.onAllNodesWithText("Fresh from the server").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        otherMember()
        runBlocking {
            // Added before the screen opens, so the newest post is Filler post 19 and the seeded
            // welcome post sits far below it. Reaching that post takes repeated swipes that load
            // further pages.
            repeat(20) { client.contents.createPost(createPostRequest { groupId = "chat"; text = "Filler post $it"; language = "en" }) }
        }
        showHome()
        waitFor("Filler post 19")
        val oldest = "Welcome to the community! Be kind and have fun."
        rule.waitUntil(TIMEOUT) {
            rule.onRoot().performTouchInput { swipeUp() }
            rule.onAllNodesWithText(oldest).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun aReactionOnACardReachesTheServer() {
        showHome()
        waitFor(newest)
        // The first Like belongs to the top card, the newest post. After the tap, the button shows
        // Love.
        rule.onAllNodesWithText("Like").onFirst().performClick()
        waitFor("Love")
        otherMember()
        rule.waitUntil(TIMEOUT) {
            // The descending all feed with pageSize 1 returns just the newest post. single() fails
            // if nothing comes back. The check passes once that post counts exactly one heart.
            val post = runBlocking { client.contents.getFeed(feedRequest { feedId = "all::desc"; pageSize = 1 }).contentsList.single() }
            post.counters.reactionsList.any { it.unicode == "❤️" && it.count == 1 }
        }
    }

    @Test
    fun aPollVoteShowsTheResults() {
        showHome()
        waitFor(newest)
        // The poll sits below the top of the feed, so the list is scrolled until its option is on
        // screen.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Dark mode"))
        rule.onNodeWithText("Dark mode").performClick()
        // 100% only appears in the results the poll shows after the vote has counted.
        waitFor("100%")
    }

    @Test
    fun aTapOnACardOpensThePost() {
        showHome()
        waitFor(newest)
        // The text itself: the card's centre holds its images, which open the viewer.
        rule.onNodeWithText(newest, useUnmergedTree = true).performClick()
        // Signs the client in so it can read the feed below; the tap has already been made.
        otherMember()
        // The post's screen, with its comment field.
        rule.waitUntil(TIMEOUT) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The newest post's id, as the server gives it; the destination must carry the same id.
        val postId = runBlocking { client.contents.getFeed(feedRequest { feedId = "all::desc"; pageSize = 1 }).contentsList.single().id }
        // toRoute decodes the current back stack entry's arguments into PostDetails.
        rule.runOnIdle { assertEquals(postId, navController.currentBackStackEntry!!.toRoute<OctopusDestination.PostDetails>().postId) }
    }

    @Test
    fun theHelperAndAnAppDeepLinkOpenTheHome() {
        showHome(startOnHost = true)
        // Opens Home through the helper, starting from the host's own screen.
        rule.runOnIdle { navController.navigateToOctopusHome() }
        waitFor(newest)
        rule.runOnIdle {
            // Home is popped first, so the deep link must open it again rather than find it
            // already showing.
            navController.popBackStack()
            navController.navigate(Uri.parse("https://host.example/community/home"))
        }
        // Resolved against the base path given to signInHostUser.
        rule.runOnIdle { assertTrue(navController.currentBackStackEntry!!.destination.hasRoute(OctopusDestination.Home::class)) }
        waitFor(newest)
    }

    @Test
    fun openingTheCommunityStartsAnOctopusSessionAndLeavingItStopsIt() {
        // Synchronized because the collector appends on an IO thread while the test thread reads.
        val events = Collections.synchronizedList(mutableListOf<OctopusEvent>())
        // Started before showHome, so it is already collecting when the community opens.
        val collector = CoroutineScope(Dispatchers.IO).launch { OctopusSDK.events.collect { events += it } }
        showHome(startOnHost = true)
        rule.runOnIdle { navController.navigateToOctopusHome() }
        rule.waitUntil(TIMEOUT) {
            rule.onAllNodesWithText(newest).fetchSemanticsNodes().isNotEmpty() && events.any { it is OctopusEvent.SessionStarted }
        }
        // single() also checks that opening the community started exactly one session.
        val session = events.filterIsInstance<OctopusEvent.SessionStarted>().single().sessionId

        // Popping Home goes back to the host screen, which leaves the community.
        rule.runOnIdle { navController.popBackStack() }
        rule.waitUntil(TIMEOUT) {
            // The stop event must carry the same session id as the start.
            rule.onAllNodesWithText(newest).fetchSemanticsNodes().isEmpty() && OctopusEvent.SessionStopped(session) in events
        }
        // Cancelled so the collector does not outlive the test and the SDK it collects from.
        collector.cancel()
    }
}
