/*
 * Tests settings, logout, account deletion and magic-link sign-in through the SDK's navigation
 * graph, with the SDK in the OctopusAuth connection mode against a community server started
 * in-process on a free port. Setup waits until the SDK reports a connected state. show hosts the
 * graph under a plain host screen, and the tests wait for its text to know the SDK screens have
 * closed. signedInUserId signs in by magic link through the connection repository instead of the
 * UI. profile reads the current connection's profile, which the tests compare before and after
 * each flow.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ApiServer
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Settings, account deletion and magic-link sign-in through the graph, in the email connection
// mode, against the stand-in community server started in-process on a free port.
@RunWith(RobolectricTestRunner::class)
class SettingsAndSignInTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = startCommunityServer(0)
    /**
     * A getter, so each use reads the repository of the SDK as it stands now, after initialize.
     */
    private val connection get() = OctopusSDK.connectionRepository
    private lateinit var navController: NavHostController

    @Before
    fun start() {
        OctopusSDK.initialize(
            context = rule.activity,
            apiKey = "stand-in-api-key",
            connectionMode = ConnectionMode.OctopusAuth,
            deepLinksBasePaths = listOf("https://host.example/community"),
            apiServer = ApiServer("127.0.0.1", server.port),
        )
        // Waits at most 10 seconds for a connected state before any test runs.
        runBlocking { withTimeout(10_000) { OctopusSDK.connectionState.first { it is ConnectionState.Connected } } }
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        server.shutdownNow()
    }

    private fun show(destination: OctopusDestination) {
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "host") {
                composable("host") { Text("Host screen") }
                octopusComposables(navController)
            }
        }
        // Navigates after composition, leaving the host screen beneath the destination.
        rule.runOnIdle { navController.navigate(destination) }
    }

    private fun signedInUserId(email: String): String = runBlocking {
        // Requests a link and then checks its confirmation; the casts throw unless the check
        // succeeds with a connected state, whose user id is returned.
        connection.sendMagicLink(email)
        ((connection.checkMagicLinkConfirmation() as OctopusResult.Success).data as ConnectionState.Connected).profile.userId
    }

    /**
     * Null when there is no connection state.
     */
    private fun profile() = runBlocking { connection.getConnectionState()?.profile }

    @OptIn(ExperimentalTestApi::class)
    private fun waitFor(text: String) = rule.waitUntilExactlyOneExists(hasText(text), 10_000)

    @Test
    fun signingInByMagicLinkEndsConnectedAndAnInvalidEmailIsRefused() {
        show(OctopusDestination.MagicLinkEmail)
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("not-an-email")
        // An invalid address shows an error and disables Send.
        rule.onNodeWithText("Enter a valid email address").assertExists()
        rule.onNodeWithText("Send me a link").assertIsNotEnabled()
        // No magic link request was stored for the invalid address.
        assertNull(runBlocking { connection.getMagicLinkRequest() })

        field.performTextClearance()
        field.performTextInput("ada@example.com")
        // A valid address sends the request.
        rule.onNodeWithText("Send me a link").performClick()
        // the stand-in confirms the link at once: the sign-in pages close on a connected user
        waitFor("Host screen")
        // The connection ends as a non-guest user carrying the entered email.
        assertEquals(false, profile()?.isGuest)
        assertEquals("ada@example.com", profile()?.email)
    }

    @Test
    fun loggingOutEndsTheSignedInUsersConnection() {
        // Signed in before the settings open, so there is a real account to log out of.
        val userId = signedInUserId("ada@example.com")
        show(OctopusDestination.Settings)
        rule.onNodeWithText("Log out").performClick()
        // the settings leave with the profile graph once the user is disconnected
        waitFor("Host screen")
        // After logout, a guest with a different user id replaces the signed-in user.
        assertTrue(profile()!!.isGuest)
        assertNotEquals(userId, profile()?.userId)
    }

    @Test
    fun anAccountDeletionRequestReachesTheServer() {
        val userId = signedInUserId("grace@example.com")
        show(OctopusDestination.Settings)
        rule.onNodeWithText("Account").performClick()
        waitFor("grace@example.com")
        rule.onNodeWithText("Delete my account").performClick()
        waitFor("Why do you want to leave?")
        // Disabled until a reason is picked.
        rule.onNodeWithText("Delete my account").assertIsNotEnabled()
        rule.onNodeWithText("I am no longer interested").performClick()
        // The second click opens a confirmation, and Delete confirms it.
        rule.onNodeWithText("Delete my account").performClick()
        rule.onNodeWithText("Delete").performClick()
        waitFor("Your account is deleted")
        // the server no longer knows the user, and the install carries on with a guest
        assertEquals(OctopusResult.Failure.ContentUnavailable, runBlocking { connection.fetchProfile(userId) })
        assertTrue(profile()!!.isGuest)
        // Dismissing the message leads back to the host screen.
        rule.onNodeWithText("OK").performClick()
        waitFor("Host screen")
    }
}
