/*
 * Drives the groups list and a group's details through the SDK's navigation graph under
 * Robolectric, and checks each result both on screen and, through a separate gRPC client, on the
 * server. Each test gets its own server over a temporary copy of the data file and signs in before
 * it runs. After the test, the SDK, the client and the server are stopped in turn. openGroups puts
 * a host NavHost holding the SDK's destinations on screen and navigates to Groups. Both denial
 * callbacks append to one shared text, so a test can read which callback fired and how often.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.ui.groups.details.OctopusGroupDetailsContent
import com.dalnoren.server.DATA_FILE
import com.dalnoren.server.startCommunityServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The Groups and GroupDetails destinations of the SDK's graph, signed in as the host app's user,
// against the stand-in community server started in-process. In this community News is neither
// followed nor fixed, so that Chat is the user's only followed group at first.
private const val TIMEOUT = 30_000L

/**
 * Needed for waitUntilExactlyOneExists and the other waiting helpers, which are marked
 * experimental.
 */
@OptIn(ExperimentalTestApi::class)
// A screen tall enough for every group above the snackbars.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Every occurrence of the exact text, spacing included, is replaced in the copy. If none is
     * found, the copy matches the original file and the followed state differs from what the tests
     * expect.
     */
    private val dataFile = File.createTempFile("community", ".json").apply {
        deleteOnExit()
        writeText(File(DATA_FILE).readText().replace("\"canChangeFollowStatus\": false,", "\"followedByDefault\": false,"))
    }
    /**
     * With 0 as the port, the port actually used is read back from server.port by both the client
     * and signInHostUser.
     */
    private val server = startCommunityServer(0, dataFile)
    /**
     * A second client, apart from the SDK's own, used here only to ask the server which groups it
     * stored as followed.
     */
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    /**
     * Assigned inside setContent, so it can only be used after openGroups has composed the screen.
     */
    private lateinit var navController: NavHostController

    @Before
    fun signIn() {
        // Runs before each test, so every test starts with the host's user connected to this
        // test's server port.
        signInHostUser(server.port)
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    /**
     * The host's screen with the groups it was told the user may not open, over its NavHost; the
     * graph reads the callback set on the SDK, unless it is given one of its own.
     */
    private fun openGroups(givenToTheGraph: Boolean = false) {
        // The entries end in ';', so each denial shows as one more repeat. Because the text is
        // Compose state, each append redraws the Denied line that the tests wait on.
        var denied by mutableStateOf("")
        // Set on the SDK every time, so when the graph gets no callback of its own it falls back
        // to this one, which writes plain "lounge;" entries. The graph's own callback writes
        // entries prefixed "graph ".
        OctopusSDK.setGroupAccessDeniedCallback { denied += "$it;" }
        val onDenied = { groupId: String -> denied += "graph $groupId;" }
        rule.setContent {
            navController = rememberNavController()
            Column {
                Text("Denied: $denied")
                NavHost(navController, startDestination = "host") {
                    composable("host") { Text("Host screen") }
                    composable("lounge") { OctopusGroupDetailsContent(navController, "lounge") }
                    // takeIf passes null unless givenToTheGraph is true, which leaves the SDK's
                    // callback in charge.
                    octopusComposables(navController, onGroupAccessDenied = onDenied.takeIf { givenToTheGraph })
                }
            }
        }
        // Run inside runOnIdle because navController is only set once the first composition has
        // happened.
        rule.runOnIdle { navController.navigate(OctopusDestination.Groups) }
        // Questions showing exactly once means the list has loaded from the server.
        rule.waitUntilExactlyOneExists(hasText("Questions"), TIMEOUT)
    }

    /**
     * Matches a Follow or Unfollow label only inside a node that also carries the group's name, so
     * the right row's button is picked when several rows show the same label.
     */
    private fun followButton(group: String, label: String) = hasText(label) and hasAnyAncestor(hasText(group))

    /** The groups the host app's user follows, as the server tells them. */
    private fun followedOnServer(): List<String> = runBlocking {
        // Signs in with the same client user id as the SDK, so the server reports that user's
        // follow state. A new token is fetched on each call.
        val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "host-user"; token = "host-token" }).jwt
        client.jwtProvider = { jwt }
        // Keeps only the followed ids, in the order the server lists them, which the assertions
        // compare against directly, e.g. listOf("chat", "questions").
        client.community.listGroups(Empty.getDefaultInstance()).groupsList.filter { it.isFollowed }.map { it.id }
    }

    @Test
    fun followAndUnfollowFromTheListReachTheServerButTheLastFollowedGroupStays() {
        openGroups()
        // Chat is the only followed group, so unfollowing is refused with a message and the server
        // still lists only chat.
        rule.onNode(followButton("Chat", "Unfollow")).performClick()
        rule.waitUntilExactlyOneExists(hasText("You must follow at least one group"), TIMEOUT)
        assertEquals(listOf("chat"), followedOnServer())

        // Once Questions is followed, Chat is no longer the last followed group, so the third
        // click is allowed and leaves only questions on the server.
        rule.onNode(followButton("Questions", "Follow")).performClick()
        rule.waitUntilExactlyOneExists(followButton("Questions", "Unfollow"), TIMEOUT)
        assertEquals(listOf("chat", "questions"), followedOnServer())

        rule.onNode(followButton("Chat", "Unfollow")).performClick()
        rule.waitUntilExactlyOneExists(followButton("Chat", "Follow"), TIMEOUT)
        assertEquals(listOf("questions"), followedOnServer())
    }

    @Test
    fun aGroupOpenedFromTheListShowsItsPosts() {
        openGroups()
        // The details show Chat's description and only its posts; the feature question must not
        // appear there.
        rule.onNodeWithText("Chat").performClick()
        rule.waitUntilExactlyOneExists(hasText("Has anyone tried the new trail by the river?"), TIMEOUT)
        rule.onNodeWithText("Talk about anything").assertExists()
        rule.onNodeWithText("Which feature should come next?").assertDoesNotExist()
    }

    @Test
    fun aGroupTheUserCannotOpenGoesToTheHostsCallback() {
        openGroups()
        // The lounge is refused: the SDK's callback records it and the back stack stays on Groups.
        rule.onNodeWithText("Premium lounge").performClick()
        rule.waitUntilExactlyOneExists(hasText("Denied: lounge;"), TIMEOUT)
        rule.runOnIdle { assertEquals(true, navController.currentBackStackEntry!!.destination.hasRoute(OctopusDestination.Groups::class)) }

        // Opened by the host, through the graph and through its own screen.
        rule.runOnIdle { navController.navigateToOctopusGroup("lounge") }
        // One more entry per opening shows that the callback fires on every attempt, not just the
        // first.
        rule.waitUntilExactlyOneExists(hasText("Denied: lounge;lounge;"), TIMEOUT)
        // The host's own lounge route shows OctopusGroupDetailsContent directly, and it still
        // reports to the SDK's callback.
        rule.runOnIdle { navController.navigate("lounge") }
        rule.waitUntilExactlyOneExists(hasText("Denied: lounge;lounge;lounge;"), TIMEOUT)
    }

    @Test
    fun aGroupTheUserCannotOpenGoesToTheCallbackGivenToTheGraphEachTime() {
        openGroups(givenToTheGraph = true)
        rule.onNodeWithText("Premium lounge").performClick()
        // hasText matches the whole text, so this also proves the SDK's callback, still set by
        // openGroups, added no plain "lounge;" entry.
        rule.waitUntilExactlyOneExists(hasText("Denied: graph lounge;"), TIMEOUT)
        rule.runOnIdle { navController.navigateToOctopusGroup("lounge") }
        rule.waitUntilExactlyOneExists(hasText("Denied: graph lounge;graph lounge;"), TIMEOUT)
    }
}
