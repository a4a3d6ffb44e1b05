/*
 * Checks how the SDK's UI wrappers route navigation requests and gate content, with the SDK in SSO
 * mode against a community server started in-process on a free port. The first test nests
 * OctopusNavigationHandler, OctopusContent and OctopusScreenContent inside a host NavHost and
 * keeps the screen view model that the innermost wrapper hands down. It then calls that view
 * model's navigation methods: a client-login request must reach the host callback exactly once,
 * and a destination must land on the nav controller. The second test records that the user has no
 * community access and expects the server's denial message in place of the wrapped content.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ApiServer
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The UI's navigation against the stand-in community server, started in-process on a free port.
@RunWith(RobolectricTestRunner::class)
class OctopusNavigationTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Port 0 picks a free port, which initialize reads back through server.port.
     */
    private val server = startCommunityServer(0)

    @Before
    fun start() {
        OctopusSDK.initialize(
            context = rule.activity,
            apiKey = "stand-in-api-key",
            connectionMode = ConnectionMode.SSO(),
            deepLinksBasePaths = listOf("https://host.example/community"),
            apiServer = ApiServer("127.0.0.1", server.port),
        )
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        server.shutdownNow()
    }

    @Test
    fun viewModelNavigationEventsReachTheNavControllerAndTheHost() {
        // Counts calls to the host's login callback; the test expects exactly one.
        var loginRequests = 0
        lateinit var navController: NavHostController
        lateinit var screenViewModel: OctopusScreenViewModel
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "host") {
                composable("host") {
                    OctopusNavigationHandler(onNavigateToLogin = { loginRequests++ }) {
                        OctopusContent {
                            OctopusScreenContent(navController) {
                                // OctopusScreenContent passes its view model into the content
                                // lambda, and keeping it lets the test call the navigation methods
                                // directly.
                                screenViewModel = it
                                Text("Host screen")
                            }
                        }
                    }
                }
                // A typed route for the Settings destination, so navigateTo(Settings) lands on
                // this host's own screen.
                composable<OctopusDestination.Settings> { Text("Settings stand-in") }
            }
        }
        rule.onNodeWithText("Host screen").assertExists()

        // runOnIdle runs after the first composition, so screenViewModel is assigned by then.
        rule.runOnIdle { screenViewModel.navigateToClientLogin() }
        // The login request goes to the host callback, not the nav controller, so the test polls
        // the counter for up to 5 seconds.
        rule.waitUntil(5_000) { loginRequests == 1 }

        rule.runOnIdle { screenViewModel.navigateTo(OctopusDestination.Settings) }
        rule.onNodeWithText("Settings stand-in").assertExists()
        // Still one: navigating to Settings must not fire the login callback again.
        assertEquals(1, loginRequests)
    }

    @Test
    fun aUserWithoutCommunityAccessSeesTheDenialMessageInsteadOfTheContent() {
        runBlocking {
            // Access is changed only after a connection exists, waiting at most 10 seconds.
            withTimeout(10_000) { OctopusSDK.connectionState.first { it is ConnectionState.Connected } }
            // Records the denied access and then refreshes the community access from the server,
            // both before the UI is composed.
            OctopusSDK.trackAccessToCommunity(false)
            OctopusSDK.userRepository.fetchCommunityAccess()
        }
        rule.setContent {
            val navController = rememberNavController()
            OctopusContent {
                OctopusScreenContent(navController) { Text("Feed content") }
            }
        }
        // the message the server's configuration gives
        rule.waitUntil(10_000) {
            // Polls for the denial text with the fetch-all form, which stays empty instead of
            // failing while the message is not yet shown.
            rule.onAllNodes(hasText("The community is not open to you yet.")).fetchSemanticsNodes().isNotEmpty()
        }
        // The wrapped content must not be composed next to the denial.
        rule.onNodeWithText("Feed content").assertDoesNotExist()
    }
}
