/*
 * Tests the profile, nickname, activity and notification screens of the SDK's navigation graph,
 * plus the date field component. The SDK is signed in as the host user against a community server
 * started in-process. show hosts the graph under a plain host screen and navigates to the
 * requested destination, and waitFor polls for a text for up to 15 seconds. A direct gRPC client
 * switches identity through actAs, so tests can write as one member and read server state as
 * another. myProfileOnServer always switches back to "host-user" before it reads. The tests rely
 * on the server's data, such as a member with the nickname Ada and fixed post texts.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.ui.components.OctopusDateField
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.createPostRequest
import com.dalnoren.sdk.data.remote.proto.profileRequest
import com.dalnoren.sdk.data.remote.proto.setReactionRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Profiles and notifications through the graph, signed in as a host app's user, against the
// stand-in community server started in-process.
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfilesAndNotificationsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Port 0 picks a free port, shared by the SDK sign-in and the direct client.
     */
    private val server = startCommunityServer(0)
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    private lateinit var navController: NavHostController

    @Before
    fun signIn() {
        signInHostUser(server.port)
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    /** Talks to the server directly as the host app's user, or as another member. */
    private fun actAs(clientUserId: String) = runBlocking {
        // Each call signs in again and replaces the token provider, so every later call on client
        // runs as this user until the next actAs.
        val jwt = client.auth.connectWithSso(ssoConnectRequest { this.clientUserId = clientUserId; token = "t" }).jwt
        client.jwtProvider = { jwt }
    }

    private fun myProfileOnServer() = runBlocking {
        // Re-signs as the host user each time, so an identity set by an earlier actAs never
        // affects this read.
        actAs("host-user")
        client.profiles.getMyProfile(Empty.getDefaultInstance())
    }

    private fun show(destination: OctopusDestination) {
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "host") {
                composable("host") { Text("Host screen") }
                octopusComposables(navController)
            }
        }
        // Navigates only after composition has assigned navController, leaving the host screen
        // beneath the destination.
        rule.runOnIdle { navController.navigate(destination) }
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntilAtLeastOneExists(hasText(text, substring), 15_000)

    @Test
    fun editingTheProfileRefusesATakenNicknameAndSavesNicknameAndBio() {
        show(OctopusDestination.CurrentUserProfileGraph)
        waitFor("Edit profile")
        rule.onNodeWithText("Edit profile").performClick()
        waitFor("Edit your profile")
        // Takes the first two editable fields, in order, as the nickname and then the bio.
        val (nickname, bio) = rule.onAllNodes(hasSetTextAction()).run { get(0) to get(1) }

        nickname.performTextClearance()
        nickname.performTextInput("Ada")
        rule.onNodeWithText("Save").performClick()
        // A nickname already taken, here Ada, is refused with a message.
        waitFor("This nickname is already used")
        // The refused nickname was never stored on the server.
        assertTrue(myProfileOnServer().profile.nickname != "Ada")

        nickname.performTextClearance()
        nickname.performTextInput("Quill")
        bio.performTextInput("Writes at night.")
        rule.onNodeWithText("Save").performClick()
        // back on the summary, which shows what the server took
        rule.waitUntilDoesNotExist(hasText("Edit your profile"), 15_000)
        // The new bio on the summary shows the save has completed.
        waitFor("Writes at night.")
        // onFirst, because the nickname may appear in more than one node.
        rule.onAllNodesWithText("Quill").onFirst().assertExists()
        val stored = myProfileOnServer().profile
        // The server stores both the new nickname and the bio.
        assertEquals("Quill" to "Writes at night.", stored.nickname to stored.bio)
    }

    @Test
    fun aDateFieldEnabledAfterItsFirstShowOpensItsPickerOnEachTap() {
        // A Compose state, so setting it below recomposes the field as enabled.
        var enabled by mutableStateOf(false)
        rule.setContent { OctopusDateField(value = null, onValueChange = {}, placeholder = "Birth date", enabled = enabled) }
        // A tap while disabled opens no picker, so there is no Cancel button.
        rule.onNodeWithText("Birth date").performClick()
        rule.onNodeWithText("Cancel").assertDoesNotExist()
        enabled = true
        // the second tap finds the field already focused, so only the tap opens the picker
        repeat(2) {
            // Each round must open the picker, proved by finding Cancel, and then close it.
            rule.onNodeWithText("Birth date").performClick()
            rule.onNodeWithText("Cancel").performClick()
        }
    }

    @Test
    fun validatingTheNicknameConfirmsItAndLeadsToItsEditing() {
        val given = myProfileOnServer()
        // The nickname starts unconfirmed on the server.
        assertFalse(given.hasConfirmedNickname)
        show(OctopusDestination.ValidateNickname)
        // The screen shows the user's current nickname.
        waitFor(given.profile.nickname)
        // Continue becomes enabled, and by then the server must already record the confirmation.
        rule.waitUntilAtLeastOneExists(hasText("Continue") and isEnabled(), 15_000)
        assertTrue(myProfileOnServer().hasConfirmedNickname)
        rule.onNodeWithText("Change nickname").performClick()
        waitFor("Edit your profile")
    }

    @Test
    fun anotherUsersProfileShowsTheirPosts() {
        show(OctopusDestination.ProfileSummary("ada"))
        waitFor("Numbers and engines.")
        waitFor("Has anyone tried the new trail by the river?")
        rule.onAllNodesWithText("Ada").onFirst().assertExists()
        // A post by a different member must not appear on this profile.
        rule.onNodeWithText("Nice weather today. I went for a walk.").assertDoesNotExist()
    }

    @Test
    fun theOwnActivityOpenedByClientUserIdShowsItsTabs() {
        // Opens the activity by the signed-in host user's own client user id.
        show(OctopusDestination.Activity(clientUserId = "host-user"))
        waitFor("Notifications")
        rule.onNodeWithText("Posts").assertExists()
    }

    @Test
    fun notificationsOfAnotherUsersCommentAndReactionShowAndOpenTheirContent() {
        actAs("host-user")
        // The host user writes a post that the other member then acts on.
        val postId = runBlocking { client.contents.createPost(createPostRequest { groupId = "chat"; text = "My first post"; language = "en" }).id }
        actAs("other-user")
        val commentId = runBlocking {
            // A reaction and a comment from the other member, so two notifications are expected.
            client.contents.setReaction(setReactionRequest { contentId = postId; unicode = "❤️" })
            client.contents.createChild(createChildRequest { parentId = postId; text = "Nice one"; language = "en" }).id
        }
        // The other member's nickname, used to build the expected notification texts.
        val other = runBlocking { client.profiles.getProfile(profileRequest { clientUserId = "other-user" }).nickname }
        // Both notifications are unseen before the screen opens.
        assertEquals(2, myProfileOnServer().notSeenNotificationsCount)

        show(OctopusDestination.CurrentUserProfileSummary.Notifications)
        waitFor("$other commented on your post")
        // The reaction's notification opens the post's details.
        rule.onNodeWithText("$other reacted to your post").performClick()
        waitFor("My first post")
        // toRoute decodes the current entry as PostDetails, and its postId must be the new post's.
        rule.runOnIdle { assertEquals(postId, navController.currentBackStackEntry!!.toRoute<OctopusDestination.PostDetails>().postId) }
        // Back to the notification list to open the second one.
        rule.runOnIdle { navController.popBackStack() }
        rule.onNodeWithText("$other commented on your post").performClick()
        waitFor("Nice one")
        // The comment's notification opens that comment's details, checked by commentId.
        rule.runOnIdle { assertEquals(commentId, navController.currentBackStackEntry!!.toRoute<OctopusDestination.CommentDetails>().commentId) }

        // listing them made them seen, on the server and in the app's count
        assertEquals(0, myProfileOnServer().notSeenNotificationsCount)
        // first() reads the SDK's current count from its flow.
        assertEquals(0, runBlocking { OctopusSDK.notSeenNotificationsCount.first() })
    }
}
