/*
 * Checks that the secured, sessions and preferences stores write values that read back, both
 * through their flows and through their suspending getters, and that clear() empties each one. All
 * three stores share one SupervisorJob scope on Dispatchers.IO, which is cancelled once the
 * assertions are done. Every write comes before its read-back, and the clearing step runs only
 * after all the read-back checks. The install id must match across two reads, but after clearing a
 * new one is expected.
 */
package com.dalnoren.sdk.data

import android.net.Uri
import com.dalnoren.sdk.data.local.datastore.PreferencesDataStore
import com.dalnoren.sdk.data.local.datastore.SecuredDataStore
import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.MagicLinkRequest
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class DataStoresTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedValuesAreReadBackUntilCleared() = runBlocking {
        // A SupervisorJob keeps one failing child coroutine of a store from cancelling the scope
        // that the other stores share.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val secured = SecuredDataStore(context, scope)
        // The picture is a Resource.Local with a content Uri, so the equality check below also
        // covers a non-string field of the profile.
        val clientUser = ClientUser("client", ClientUser.Profile(nickname = "Ann", picture = Resource.Local(Uri.parse("content://pic/1"))))
        secured.setUser(User("u1", "jwt"))
        secured.setClientUser(clientUser)
        secured.setMagicLinkRequest(MagicLinkRequest("m1", "a@b.example"))
        assertEquals(User("u1", "jwt"), secured.userFlow.first())
        assertEquals(clientUser, secured.getClientUser())
        assertEquals(MagicLinkRequest("m1", "a@b.example"), secured.getMagicLinkRequest())

        val sessions = SessionsDataStore(context, scope)
        val app = Sessions.Session.App(
            id = "app", playedVideos = mapOf("v" to Sessions.Session.App.PlayedVideo("v", "p", 3.seconds, 9.seconds, 2.seconds)),
        )
        val octopus = Sessions.Session.Octopus(id = "oct", appSessionId = "app", startCount = 1, displayedGamifications = listOf(Gamification.Action.POST))
        // The two updates are applied one after the other, and the second one copies from the
        // value the first wrote. The result is Sessions(app, octopus) only if each lambda receives
        // the current stored sessions rather than a default.
        sessions.updateSessions { it.copy(appSession = app) }
        sessions.updateSessions { it.copy(octopusSession = octopus) }
        assertEquals(Sessions(app, octopus), sessions.sessionsFlow.first())

        val preferences = PreferencesDataStore(context, scope)
        // Reading the id twice without a clear in between must give the same value, so it is
        // created once and then kept.
        val installId = preferences.getInstallId()
        assertEquals(installId, preferences.getInstallId())

        secured.clear()
        sessions.clear()
        preferences.clear()
        assertNull(secured.getUser())
        assertNull(secured.clientUserFlow.first())
        // After clearing, the sessions read back as Sessions() with its defaults, not as null.
        assertEquals(Sessions(), sessions.getSessions())
        // Clearing the preferences drops the stored id, so the next read produces a different one.
        assertNotEquals(installId, preferences.getInstallId())
        scope.cancel()
    }
}
