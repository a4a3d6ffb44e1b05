/*
 * Drives the SDK's media viewer screens in a Compose test host, against a community server started
 * in-process on a free port. Setup initializes the SDK against that server and waits for a
 * connection. It then picks the one post with exactly two images from the first feed entry and
 * hosts the SDK's graph under a plain "post" screen that shows that post's text. Each test
 * navigates to a media destination through the shared nav controller and waits for an image's
 * content description to appear. The second test first creates an imaged comment and reply over a
 * direct gRPC client and fetches them through the SDK's repositories.
 */
package com.dalnoren.sdk.ui

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ApiServer
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.createChildRequest
import com.dalnoren.sdk.data.remote.proto.mediaUpload
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The medias viewer of the SDK's graph against the stand-in community server, started in-process;
// its data file has a post with two images, "The trail" and "The river".
@RunWith(RobolectricTestRunner::class)
class MediasViewerTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Port 0 lets the server pick a free port, which the SDK and the direct client read back from
     * server.port.
     */
    private val server = startCommunityServer(0)
    private lateinit var navController: NavHostController
    private lateinit var post: Post

    @Before
    fun start() {
        OctopusSDK.initialize(
            rule.activity, "stand-in-api-key", ConnectionMode.SSO(), apiServer = ApiServer("127.0.0.1", server.port),
        )
        post = runBlocking {
            // Blocks for at most 10 seconds until the SDK reports a connection, so the feed fetch
            // below runs inside a session.
            withTimeout(10_000) { OctopusSDK.connectionState.first { it is ConnectionState.Connected } }
            // The cast throws if the fetch returns anything but Success, which fails setup at
            // once.
            val feed = OctopusSDK.postRepository.fetchItems("all::desc") as OctopusResult.Success
            // single throws unless exactly one post in the first feed entry has two images, so the
            // server's data must keep that post unique.
            feed.data.items.first().single { it.medias?.images?.size == 2 }
        }
        // A host screen showing the post, under which the SDK's graph is registered.
        rule.setContent {
            // Captured here so the tests can navigate from outside the composition.
            navController = rememberNavController()
            NavHost(navController, startDestination = "post") {
                // The close test looks for this text to confirm it is back on the host screen.
                composable("post") { Text(post.text.original.text) }
                octopusComposables(navController)
            }
        }
    }

    @After
    fun stop() {
        OctopusSDK.stop()
        server.shutdownNow()
    }

    private fun open(destination: OctopusDestination, image: String) {
        // runOnIdle waits until composition has run, so navController is assigned before navigate
        // is called.
        rule.runOnIdle { navController.navigate(destination) }
        // Polls up to 10 seconds with the fetch-all form, which returns an empty list while no
        // node matches instead of failing.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(image).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aPostsViewerOpensAtTheTappedImageAndClosesBackToThePost() {
        // selectedIndex 1 is the second image, so the viewer opens on "The river", and the first
        // image must not be in the tree at all.
        open(OctopusDestination.PostMedias(post.id, selectedIndex = 1), "The river")
        rule.onNodeWithContentDescription("The trail").assertDoesNotExist()

        // Clicks the only node with the Button role as the close control; onNode fails if the
        // viewer ever shows zero or several buttons.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        rule.onNodeWithText(post.text.original.text).assertExists()
    }

    @Test
    fun aCommentsAndARepliesViewerShowTheirImage() {
        // A second client, signed in below as another member, writes content that the SDK user did
        // not write.
        val client = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
        // Reuses the post's first image URL for both new images; the cast requires that source
        // data to be a String.
        val imageUrl = post.medias!!.images.first().source.data as String
        val (commentId, replyId) = runBlocking {
            val jwt = client.auth.connectWithSso(ssoConnectRequest { clientUserId = "other-user"; token = "t" }).jwt
            // Every later call on this client carries this token.
            client.jwtProvider = { jwt }
            val comment = client.contents.createChild(createChildRequest {
                parentId = post.id; text = "Walked it"; language = "en"; image = mediaUpload { url = imageUrl; name = "Comment photo" }
            })
            val reply = client.contents.createChild(createChildRequest {
                parentId = comment.id; text = "Me too"; language = "en"; image = mediaUpload { url = imageUrl; name = "Reply photo" }
            })
            // Fetches the new comment and reply through the SDK's own repositories before the UI
            // opens their viewers by id.
            OctopusSDK.koinApp.koin.get<CommentRepository>().fetchItems(listOf(comment.id))
            OctopusSDK.koinApp.koin.get<ReplyRepository>().fetchItems(listOf(reply.id))
            comment.id to reply.id
        }
        // The client is only needed to create the content, so it is closed before the UI steps.
        client.shutdown()

        open(OctopusDestination.CommentMedias(commentId), "Comment photo")
        // The reply viewer is pushed on top of the comment viewer, and each must show its own
        // image name.
        open(OctopusDestination.ReplyMedias(replyId), "Reply photo")
    }
}
