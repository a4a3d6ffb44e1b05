/*
 * Launches the example activity under Robolectric against a community server started in-process on
 * a free port, and passes once the first post of that server's home feed shows on screen.
 */
package com.dalnoren.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.server.startCommunityServer
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

// The example host app started against the stand-in community server, in-process.
@RunWith(RobolectricTestRunner::class)
class ExampleActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Port 0 lets the server bind any free port, which the test reads back through server.port.
     */
    private val server = startCommunityServer(0)

    @After
    fun stop() {
        // Stops the SDK singleton so the next test starts from an uninitialized SDK, then shuts
        // down the server this instance created.
        OctopusSDK.stop()
        server.shutdownNow()
    }

    @Test
    fun startsOnTheHomeFeedOfTheServerItIsGiven() {
        // use closes the ActivityScenario when the block ends, so the activity does not outlive
        // the test.
        rule.launchExampleApp(InetAddress.getLoopbackAddress().hostAddress, server.port, "stand-in-api-key").use {
            val firstPost = hasText("Has anyone tried the new trail by the river?")
            // Polls the semantics tree for up to 30 seconds; onAllNodes returns an empty list
            // while nothing matches, so the wait does not fail early.
            rule.waitUntil(30_000) { rule.onAllNodes(firstPost).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
