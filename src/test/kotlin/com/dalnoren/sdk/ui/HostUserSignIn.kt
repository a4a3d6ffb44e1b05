// What the screen tests share: the SDK signed in as a host app's user against the stand-in
// community server started in-process, and the toast that opening the community shows.
package com.dalnoren.sdk.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.dalnoren.sdk.ApiServer
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Initialises the SDK in SSO mode against the stand-in server on [port], then connects the host's user. */
internal fun signInHostUser(port: Int, profile: ClientUser.Profile? = null, deepLinksBasePaths: List<String> = listOf()) {
    OctopusSDK.initialize(
        ApplicationProvider.getApplicationContext(),
        "stand-in-api-key",
        ConnectionMode.SSO(),
        deepLinksBasePaths = deepLinksBasePaths,
        apiServer = ApiServer("127.0.0.1", port),
    )
    runBlocking {
        // The guest the SDK starts with, then the host app's user in its place.
        OctopusSDK.connectionState.first { it is ConnectionState.Connected }
        OctopusSDK.connectUser(ClientUser("host-user", profile)) { "host-token" }
    }
}

/**
 * Opening the community earns the day's visit points, told in a toast over the bottom of the
 * screen for a while: waits for it to come and go.
 */
internal fun ComposeTestRule.letVisitPointsGo(timeout: Long) {
    val visitPoints = hasText("for your visit today", substring = true)
    waitUntil(timeout) { onAllNodes(visitPoints).fetchSemanticsNodes().isNotEmpty() }
    waitUntil(timeout) { onAllNodes(visitPoints).fetchSemanticsNodes().isEmpty() }
}
