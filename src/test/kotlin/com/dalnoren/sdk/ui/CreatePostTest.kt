/*
 * Drives the SDK's create-post screen in Compose under Robolectric, against a community server
 * started in the same process. Before each test the host user is signed in to the SDK; after it,
 * the SDK is stopped and the separate gRPC client and server are shut down. openCreatePost builds
 * a NavHost with a host start screen, the SDK's destinations and a plain Text for
 * ValidateNickname, then opens the screen through the host helper. serverPosts reads what the
 * server stored as another user, so each outcome is checked outside the UI as well.
 */
package com.dalnoren.sdk.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.CreatePostScreenInfo
import com.dalnoren.sdk.domain.model.OctopusPostCTA
import com.dalnoren.sdk.domain.model.OctopusPrefilledPost
import com.dalnoren.server.startCommunityServer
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

// The CreatePost destination of the SDK's graph, opened by the host's helper while signed in as
// the host app's user, against the stand-in community server started in-process.
private const val TIMEOUT = 30_000L

@RunWith(RobolectricTestRunner::class)
class CreatePostTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Port 0 lets the server pick a free port. Both the SDK sign-in and the checking client use
     * server.port.
     */
    private val server = startCommunityServer(0)
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    private lateinit var navController: NavHostController

    @Before
    fun signIn() {
        // The port is passed so the SDK signs the host user in against this test's server.
        signInHostUser(server.port)
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    /** The host's own screen, then the SDK's create-post screen opened from it by the helper. */
    private fun openCreatePost(info: CreatePostScreenInfo = CreatePostScreenInfo()) {
        // Sets up the nav graph: the host start screen, the SDK's destinations, and a plain Text
        // for ValidateNickname.
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "host") {
                composable("host") { Text("Host screen") }
                octopusComposables(navController)
                // Stands for the nickname check a first post leads to (the profiles issue's screen).
                composable<OctopusDestination.ValidateNickname> { Text("Nickname check") }
            }
        }
        // Navigation is run on idle, after the NavHost is composed, and the screen counts as open
        // once its "New post" title appears.
        rule.runOnIdle { navController.navigateToOctopusCreatePost(info) }
        waitFor("New post")
    }

    private fun waitFor(text: String): SemanticsNodeInteraction {
        // Polls for up to TIMEOUT milliseconds. The first match is returned because the same text
        // can show in more than one node.
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text).onFirst()
    }

    /**
     * Fields are picked by their order among editable nodes: 0 is the post text, and 1 and 2 are
     * the poll answers once a poll is added.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    private fun serverPosts(groupId: String) = runBlocking {
        // Connecting as "other-user" gives the check its own session, independent of the SDK's.
        // The feed id follows the "group:<id>:desc" form, newest first.
        val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "other-user"; token = "t" }).jwt
        client.jwtProvider = { jwt }
        client.contents.getFeed(feedRequest { feedId = "group:$groupId:desc" }).contentsList
    }

    @Test
    fun aTextPostWithAPollIsCreatedInTheChosenGroup() {
        openCreatePost()
        field(0).performTextInput("Where should the next meetup be?")
        rule.onNodeWithContentDescription("Add a poll").performClick()
        field(1).performTextInput("By the river")
        field(2).performTextInput("In the old town")
        rule.onNodeWithText("Publish").performClick()
        // No group yet: the picker opens, without the group no post may be written in.
        waitFor("Questions")
        // The picker lists only groups the user may post in, so News must be absent.
        rule.onNodeWithText("News").assertDoesNotExist()
        rule.onNodeWithText("Questions").performClick()

        // The nickname check appears after publishing, so the post has been accepted by then. The
        // newest post of the descending feed is the one just made.
        waitFor("Nickname check")
        val post = serverPosts("questions").first()
        assertEquals("Where should the next meetup be?", post.text.text)
        assertEquals(listOf("By the river", "In the old town"), post.poll.answersList.map { it.text.text })
        // Going to the SDK's home shows the new post in its feed.
        rule.runOnIdle { navController.navigateToOctopusHome() }
        waitFor("Where should the next meetup be?")
    }

    @Test
    fun aTooShortTextIsRefusedWithItsMessage() {
        // The prefilled topicId "chat" preselects the group, whose name "Chat" then shows in the
        // form.
        openCreatePost(CreatePostScreenInfo(OctopusPrefilledPost(topicId = "chat")))
        waitFor("Chat")
        field(0).performTextInput("Too short")
        rule.onNodeWithText("Publish").performClick()
        // "Too short" has 3 + 1 + 5 = 9 characters, one below the minimum of 10, so the screen
        // shows this message instead of publishing.
        waitFor("The text needs at least 10 characters")
        // The user stays on CreatePost, and the server never receives the text.
        rule.runOnIdle { assertTrue(navController.currentBackStackEntry!!.destination.hasRoute(OctopusDestination.CreatePost::class)) }
        assertTrue(serverPosts("chat").none { it.text.text == "Too short" })
    }

    @Test
    fun prefilledValuesReachTheForm() {
        // The call-to-action link and its label are prefilled along with the text and group.
        val cta = OctopusPostCTA(Uri.parse("https://host.example/offer"), "See the offer")
        openCreatePost(CreatePostScreenInfo(OctopusPrefilledPost(text = "Prefilled by the host app", topicId = "chat", cta = cta)))
        // Each prefilled value shows up in the form: the text, the group name and the
        // call-to-action label.
        waitFor("Prefilled by the host app")
        waitFor("Chat")
        waitFor("See the offer")
    }
}
