/*
 * Exercises the post and comment screens of the SDK's navigation graph. The SDK is signed in as a
 * host app's user, and a second gRPC client, signed in as another member, writes content and reads
 * back what the server stored. Setup waits for a non-guest connection, fetches the community
 * config and takes the single newest post from the feed. Each test starts the graph at a
 * destination with show, waits with waitFor and shown, and types and sends with write. It then
 * checks the server through serverTexts or the comment feed's counters. All waits share TIMEOUT,
 * 30 seconds.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.mediaUpload
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A post's screen and a comment's screen of the SDK's graph, signed in as a host app's user (with
// a nickname of its own, so no nickname check stops a first contribution), against the stand-in
// community server started in-process. Another member talks to the server directly.
private const val TIMEOUT = 30_000L

// A tall screen, so the post and its comments show at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PostDetailsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Port 0 picks a free port, shared by the SDK sign-in and the direct client below.
     */
    private val server = startCommunityServer(0)
    /**
     * A direct client to the same server; stop closes it after the SDK is stopped.
     */
    private val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
    private lateinit var navController: NavHostController
    private lateinit var post: Content

    @Before
    fun signIn() {
        signInHostUser(server.port, ClientUser.Profile(nickname = "Sam"))
        runBlocking {
            // Only a connected, non-guest state ends the wait, so every test runs as the signed-in
            // host user.
            OctopusSDK.connectionState.first { it is ConnectionState.Connected && !it.profile.isGuest }
            // As the app's session start does.
            OctopusSDK.communityConfigRepository.fetchCommunityConfig()
            // The direct client acts as another member from here on, for the comments and feed
            // reads below.
            val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "other-user"; token = "t" }).jwt
            client.jwtProvider = { jwt }
            // The newest post: the river trail, with its two images.
            post = client.contents.getFeed(feedRequest { feedId = "all::desc"; pageSize = 1 }).contentsList.single()
        }
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        client.shutdown()
        server.shutdownNow()
    }

    private fun show(start: OctopusDestination) {
        rule.setContent {
            navController = rememberNavController()
            // The graph starts directly at the requested destination, with no host screen beneath
            // it.
            NavHost(navController, startDestination = start) { octopusComposables(navController) }
        }
        rule.letVisitPointsGo(TIMEOUT)
    }

    private fun waitFor(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Polls until some node matches, for up to TIMEOUT, and then returns the first, because
        // several nodes may match the same text.
        rule.waitUntil(TIMEOUT) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodes(matcher).onFirst()
    }

    /** A text shown in the content, not in the input field. */
    private fun shown(text: String) = hasText(text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)

    private fun write(text: String) {
        // Assumes exactly one editable field is on screen; onNode fails if there are none or
        // several.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("Send").performClick()
    }

    private fun serverTexts(feeds: Content) = runBlocking {
        // Reads the given content's children in ascending order from the server and keeps only
        // their texts, to confirm what a send stored.
        client.contents.getFeed(feedRequest { feedId = feeds.childrenFeeds.ascendingId }).contentsList.map { it.text.text }
    }

    /**
     * Creates a comment on the post as the other member; when image is given, it reuses the post's
     * first media URL and uses image as the media name, which the tests then look up as a content
     * description.
     */
    private fun otherMembersComment(text: String, image: String? = null) = runBlocking {
        client.contents.createChild(createChildRequest {
            parentId = post.id; this.text = text; language = "en"
            // let attaches an image only when image is not null.
            image?.let { this.image = mediaUpload { url = post.mediasList.first().url; name = it } }
        })
    }

    @Test
    fun aCommentSentFromThePostAppearsAndReachesTheServer() {
        show(OctopusDestination.PostDetails(post.id))
        // The post text shows once the screen has loaded, so the composer is there before typing.
        waitFor(shown(post.text.text))
        write("Walked it this morning")
        waitFor(shown("Walked it this morning"))
        // Exactly one comment exists on the server, the one just sent.
        assertEquals(listOf("Walked it this morning"), serverTexts(post))
    }

    @Test
    fun anEmptyCommentIsRefused() {
        show(OctopusDestination.PostDetails(post.id))
        waitFor(shown(post.text.text))
        val send = rule.onNodeWithContentDescription("Send")
        // With an empty field, Send starts disabled.
        send.assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Hi")
        send.assertIsEnabled()
        rule.onNode(hasSetTextAction()).performTextClearance()
        // Clearing the field disables Send again.
        send.assertIsNotEnabled()

        // Blanks pass the length check here; the server refuses them and says why.
        write("   ")
        // The server's refusal reason reaches the screen.
        waitFor(hasText("The text is missing"))
        // The refused blanks were never stored.
        assertEquals(emptyList<String>(), serverTexts(post))
    }

    @Test
    fun aReplySentFromTheCommentAppearsAndReachesTheServer() {
        // The other member's comment exists before the screen opens, so it is part of the first
        // load.
        val comment = otherMembersComment("Which way did you go?")
        show(OctopusDestination.PostDetails(post.id))
        waitFor(shown("Which way did you go?"))
        // Scrolls first, since the comment's Reply button may be off screen.
        rule.onNodeWithText("Reply").performScrollTo().performClick()
        // The comment's screen, with its reply field.
        waitFor(hasSetTextAction() and hasText("Write a reply"))

        write("Along the water")
        waitFor(shown("Along the water"))
        // The reply is stored under the comment, not under the post.
        assertEquals(listOf("Along the water"), serverTexts(comment))
    }

    @Test
    fun aCommentsReplyAndSeeRepliesButtonsEachEmitTheirOwnEventOnce() {
        val comment = otherMembersComment("Which way did you go?")
        // A reply to the comment, so the comment shows both its Reply and its "See 1 reply"
        // buttons.
        runBlocking { client.contents.createChild(createChildRequest { parentId = comment.id; text = "North"; language = "en" }) }
        val clicks = mutableListOf<OctopusEvent>()
        // With the Unconfined dispatcher, launch runs the collector at once up to its first
        // suspension, so it is subscribed before any click emits.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch {
            OctopusSDK.events.collect {
                // Only the two button events are kept; the list is guarded because the collector
                // and the test thread both touch it.
                if (it is OctopusEvent.ReplyButtonClicked || it is OctopusEvent.SeeRepliesButtonClicked) synchronized(clicks) { clicks += it }
            }
        }
        show(OctopusDestination.PostDetails(post.id))

        waitFor(hasText("Reply")).performScrollTo().performClick()
        waitFor(hasSetTextAction() and hasText("Write a reply"))
        // Back to the post screen to reach the second button.
        rule.runOnIdle { navController.popBackStack() }
        waitFor(hasText("See 1 reply")).performScrollTo().performClick()
        waitFor(shown("North"))
        // Idling lets pending emissions arrive before the collector is cancelled.
        rule.waitForIdle()
        scope.cancel()
        // An exact list: each event appears once, in click order, and carries the comment's id.
        assertEquals(
            listOf(OctopusEvent.ReplyButtonClicked(comment.id), OctopusEvent.SeeRepliesButtonClicked(comment.id)),
            synchronized(clicks) { clicks.toList() },
        )
    }

    @Test
    fun aCommentsImageOpensItsViewerAndItsLikeReachesTheServer() {
        val comment = otherMembersComment("Look at this", image = "Comment photo")
        show(OctopusDestination.PostDetails(post.id))
        waitFor(shown("Look at this"))

        // The post's like button comes first, the comment's second.
        rule.onAllNodesWithText("Like")[1].performClick()
        // Waits for the "Love" label after the comment's like is clicked.
        waitFor(shown("Love"))
        val counters = runBlocking {
            // The post's only child on the server is the comment, so its counters are read.
            client.contents.getFeed(feedRequest { feedId = post.childrenFeeds.ascendingId }).contentsList.single().counters
        }
        // One heart reaction with a count of exactly 1 shows the like reached the server once.
        assertTrue(counters.reactionsList.any { it.unicode == "❤️" && it.count == 1 })
        assertEquals(comment.id, counters.contentId)

        rule.onNodeWithContentDescription("Comment photo").performScrollTo().performClick()
        // The viewer replaces the post screen, so the comment's text leaves the tree.
        rule.waitUntil(TIMEOUT) { rule.onAllNodesWithText("Look at this").fetchSemanticsNodes().isEmpty() }
        // currentDestination is asserted non-null and must be the CommentMedias route.
        rule.runOnIdle { assertTrue(navController.currentDestination!!.hasRoute(OctopusDestination.CommentMedias::class)) }
    }

    @Test
    fun theConsentSheetAppearsWhenTheTermsModeAsksAndAcceptingLetsTheCommentGo() {
        // Forces the explicit single-checkbox terms mode whatever the community config says.
        OctopusSDK.debugOverrideTermsAcceptanceMode(CommunityConfig.TermsAcceptanceMode.EXPLICIT_SINGLE_CHECKBOX)
        show(OctopusDestination.PostDetails(post.id))
        waitFor(shown(post.text.text))
        write("First words here")

        // Sending opens the consent sheet instead of posting, and its accept button starts
        // disabled.
        val accept = waitFor(hasText("Accept and comment"))
        accept.assertIsNotEnabled()
        // Nothing reaches the server before consent is given.
        assertEquals(emptyList<String>(), serverTexts(post))
        // Ticks the only node with the Checkbox role, which enables the accept button.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)).performClick()
        accept.assertIsEnabled().performClick()

        waitFor(shown("First words here"))
        assertEquals(listOf("First words here"), serverTexts(post))
        // A fresh client signed in with the client user id "host-user" reads that profile's terms
        // flag straight from the server.
        val host = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
        val profile = runBlocking {
            val jwt = host.auth.connectWithSso(ssoConnectRequest { clientUserId = "host-user"; token = "t" }).jwt
            host.jwtProvider = { jwt }
            host.profiles.getMyProfile(Empty.getDefaultInstance())
        }
        host.shutdown()
        assertTrue(profile.hasAcceptedCgu)
    }

    @Test
    fun aPostsFeaturedCommentShowsUnderItsCard() {
        otherMembersComment("Best walk in town")
        // Starts at Home, where the post's featured comment must show under its card.
        show(OctopusDestination.Home)
        waitFor(shown("Best walk in town"))
    }
}
