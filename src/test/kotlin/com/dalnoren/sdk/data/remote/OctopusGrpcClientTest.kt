/*
 * Runs OctopusGrpcClient against a community server and checks both what reaches the server and
 * what comes back. client() records every client it creates, so the @After step can shut each one
 * down before stopping the server. signedIn connects through SSO and installs the returned JWT as
 * the client's jwtProvider. Because that is a lambda read on later calls, reassigning it switches
 * which user those calls act as. grpcResult turns thrown call failures into OctopusResult values,
 * optionally with a mapper for field errors.
 */
package com.dalnoren.sdk.data.remote

import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.FeedPage
import com.dalnoren.sdk.data.remote.proto.FieldError
import com.dalnoren.sdk.data.remote.proto.createPostRequest
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.profileRequest
import com.dalnoren.sdk.data.remote.proto.profileUpdate
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.data.repository.profileUpdateError
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.server.fieldError
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// The client against the stand-in community server, started in-process on a free port.
class OctopusGrpcClientTest {
    private val server = startCommunityServer(0)
    private val clients = mutableListOf<OctopusGrpcClient>()
    private val empty = Empty.getDefaultInstance()

    /**
     * The default key is one the server accepts. Any other key, such as "another-key" below, is
     * refused.
     */
    private fun client(apiKey: String = "stand-in-api-key") =
        OctopusGrpcClient("127.0.0.1", server.port, apiKey).also { clients += it }

    private suspend fun signedIn(clientUserId: String) = client().let { client ->
        val connection = client.auth.connectWithSso(ssoConnectRequest { this.clientUserId = clientUserId; token = "host-token" })
        // The lambda captures this connection's JWT, so calls made later through this client act
        // as clientUserId.
        client.jwtProvider = { connection.jwt }
        client to connection
    }

    @After
    fun stop() {
        clients.forEach { it.shutdown() }
        server.shutdownNow()
    }

    @Test
    fun apiKeyJwtAndAccessFlagReachTheServer() = runBlocking {
        val client = client()
        // Two guest connections give two distinct users. Setting jwtProvider to each JWT in turn
        // makes getMyProfile return that user's profile, which shows the token travels with every
        // call.
        val first = client.auth.connectAsGuest(empty)
        val second = client.auth.connectAsGuest(empty)
        client.jwtProvider = { first.jwt }
        assertEquals(first.profile.profile.userId, client.profiles.getMyProfile(empty).profile.userId)
        client.jwtProvider = { second.jwt }
        assertEquals(second.profile.profile.userId, client.profiles.getMyProfile(empty).profile.userId)

        assertTrue(client.community.getAccess(empty).canAccessCommunity)
        // After the flag is set to false on the client, the next getAccess reports no access to
        // the community.
        client.setHasAccessToCommunity(false)
        assertFalse(client.community.getAccess(empty).canAccessCommunity)

        val wrongKey = client("another-key")
        // The unknown key is reported as UserNotAuthenticated, carrying the server's message.
        assertEquals(OctopusResult.Failure.UserNotAuthenticated("Unknown API key"), grpcResult { wrongKey.community.getConfig(empty) })
    }

    @Test
    fun feedPagesComeBackNewestFirst() = runBlocking {
        val (client, connection) = signedIn("host-user")
        val texts = (1..5).map { "Post number $it" }
        texts.forEach { client.contents.createPost(createPostRequest { groupId = "chat"; text = it; language = "en" }) }
        val pages = mutableListOf<FeedPage>()
        // Each request passes the previous page's cursor, except the first, which has none. The
        // loop stops at the first page without a next cursor. Five posts with pageSize 2 give
        // pages of 2, 2 and 1 items.
        do {
            val cursor = pages.lastOrNull()?.nextPageCursor
            pages += client.contents.getFeed(feedRequest {
                feedId = connection.profile.profile.postsFeeds.descendingId
                pageSize = 2
                cursor?.let { pageCursor = it }
            })
        } while (pages.last().hasNextPageCursor())
        assertEquals(listOf(2, 2, 1), pages.map { it.itemsCount })
        // The texts come back in reverse order of creation, because the descending feed puts the
        // newest post first.
        assertEquals(texts.reversed(), pages.flatMap { it.contentsList }.map { it.text.text })
        // The page's item ids and its contents line up one to one, in the same order.
        assertEquals(pages.flatMap { it.itemsList }.map { it.itemId }, pages.flatMap { it.contentsList }.map { it.id })
    }

    @Test
    fun failuresMapToTheirOctopusResults() = runBlocking {
        val (client, _) = signedIn("host-user")
        // A profile that does not exist maps to ContentUnavailable.
        val missing = grpcResult { client.profiles.getProfile(profileRequest { userId = "nobody" }) }
        assertEquals(OctopusResult.Failure.ContentUnavailable, missing)

        // The server reports "Ada" as already used. profileUpdateError turns that field error into
        // the nickname's AlreadyUsed error inside InvalidArguments.
        val taken = grpcResult(::profileUpdateError) { client.profiles.updateProfile(profileUpdate { nickname = "Ada" }) }
        assertTrue((taken as OctopusResult.Failure.InvalidArguments).error is ProfileUpdateError.NicknameError.AlreadyUsed)
        // a nickname over its limit is the nickname's error, not the bio's
        val tooLong = profileUpdateError(fieldError(FieldError.Field.NICKNAME, FieldError.Code.TOO_LONG, "Too long"))
        assertTrue(tooLong is ProfileUpdateError.NicknameError)

        // A guest client, made from its own guest JWT, to check that posting is refused.
        val guest = client().apply { val jwt = auth.connectAsGuest(empty).jwt; jwtProvider = { jwt } }
        val denied = grpcResult { guest.contents.createPost(createPostRequest { groupId = "chat"; text = "A guest's post" }) }
        assertTrue(denied is OctopusResult.Failure.PermissionDenied)

        // awaitTermination waits until the server has really stopped, so the next call finds
        // nothing to connect to and maps to NoNetwork.
        server.shutdownNow().awaitTermination()
        assertEquals(OctopusResult.Failure.NoNetwork, grpcResult { client.community.getConfig(empty) })
    }
}
