/*
 * Exercises the OctopusSDK singleton end to end under Robolectric. Each test starts a community
 * server in-process on a free port, initializes the SDK against it as a guest, and then drives
 * public calls. It checks both the returned OctopusResult and the flows the SDK updates
 * afterwards. The helpers share the server and context fields, and await and eventually bound
 * every wait to ten seconds. The After hook stops the SDK before shutting the server down, so
 * every test starts from a stopped SDK.
 */
package com.dalnoren.sdk

import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.dalnoren.sdk.data.local.dao.TrackerEventDao
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.proto.feedRequest
import com.dalnoren.sdk.data.remote.proto.setReactionRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.model.ClientPost
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.DalnoRenData
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusGamification
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.OctopusReactionKind
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.ProfileFieldLockState
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.model.SyncFollowGroupAction
import com.dalnoren.sdk.domain.model.SyncFollowGroupResult
import com.dalnoren.sdk.domain.model.SyncFollowGroupStatus
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.OctopusResult.Failure.InvalidArguments
import com.dalnoren.sdk.domain.network.OctopusResult.Success
import com.dalnoren.sdk.domain.repository.ClientPostError
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.ReplyRepository
import com.dalnoren.sdk.domain.repository.SetReactionError
import com.dalnoren.sdk.domain.usecase.StartAppSessionUseCase
import com.dalnoren.sdk.domain.usecase.StopAppSessionUseCase
import com.dalnoren.server.startCommunityServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Each SDK job as a host app calls it, against the stand-in server started in-process.
@RunWith(RobolectricTestRunner::class)
class OctopusSDKTest {
    /**
     * A var because the offline test shuts this server down and starts a new one on the same port,
     * which the After hook must then shut.
     */
    private var server = startCommunityServer(0)
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The port defaults to the current server's; the offline test passes its own after stopping
     * the server. Host and port go in separately because ApiServer rejects a host that carries a
     * port.
     */
    private fun initialize(port: Int = server.port) =
        OctopusSDK.initialize(context, "stand-in-api-key", deepLinksBasePaths = listOf("host://"), apiServer = ApiServer("127.0.0.1", port))

    /**
     * Suspends until the flow emits a value that matches predicate, or throws
     * TimeoutCancellationException after 10 seconds; with the default predicate it takes the first
     * emission.
     */
    private suspend fun <T> await(flow: Flow<T>, predicate: (T) -> Boolean = { true }): T = withTimeout(10_000) { flow.first(predicate) }

    /** Runs the main looper (the process lifecycle) until [block] gives a value. */
    private suspend fun <T : Any> eventually(block: suspend () -> T?): T = withTimeout(10_000) {
        // block is tried once before the loop, so a value already available returns without idling
        // the looper.
        var value = block()
        while (value == null) {
            // Runs the tasks queued on the main looper, such as lifecycle callbacks, which the
            // test thread does not run on its own.
            shadowOf(Looper.getMainLooper()).idle()
            // The short delay lets work on other dispatchers progress between polls; the whole
            // loop is still cut off by the 10-second timeout.
            delay(20)
            value = block()
        }
        value
    }

    /**
     * Initializes, then waits for a Connected state whose profile is a guest; profile!! throws if
     * Connected carries no profile.
     */
    private suspend fun initializedAsGuest() {
        initialize()
        assertTrue(await(OctopusSDK.connectionState) { it is ConnectionState.Connected }.profile!!.isGuest)
    }

    /**
     * The token provider derives the token from the id, so host-ada gets token-of-host-ada.
     */
    private suspend fun connect(clientUserId: String, profile: ClientUser.Profile? = null) =
        OctopusSDK.connectUser(ClientUser(clientUserId, profile)) { "token-of-$clientUserId" }

    /**
     * The casts throw ClassCastException on any failure result, which fails the calling test with
     * that result's type.
     */
    private suspend fun clientObjectPost(objectId: String = "recipe-42"): Post =
        (OctopusSDK.fetchOrCreateClientObjectRelatedPost(ClientPost(objectId, "Our best pancake recipe, share yours!")) as Success).data as Post

    @After
    fun stop() {
        // Stopping first leaves the singleton uninitialized for the next test; the server shut
        // down is whichever one the test ended with.
        OctopusSDK.stop()
        server.shutdownNow()
    }

    @Test
    fun theContainerBeforeInitializeHandsItsEventsToTheirCollectors() = runBlocking<Unit> {
        // The container is taken without calling initialize, so these objects are used while the
        // SDK was never initialized.
        val koin = OctopusSDK.koinTestApp.koin
        val lifecycleEvents = koin.get<LifecycleEvents>()
        val eventRepository = koin.get<EventRepository>()
        // Dispatchers.Unconfined runs each collector up to its first suspension at once, so both
        // collectors are subscribed before anything is emitted below.
        val started = async(Dispatchers.Unconfined) { lifecycleEvents.eventsFlow.first() }
        val shown = async(Dispatchers.Unconfined) { eventRepository.events.first() }
        lifecycleEvents.onOctopusScreenStarted()
        eventRepository.tryEmitEvent(OctopusEvent.ScreenDisplayed.CreatePost)
        // Bounds both awaits, so a lost event fails after five seconds instead of hanging the
        // test.
        withTimeout(5_000) {
            assertEquals(LifecycleEvents.Event.OctopusStarted, started.await())
            assertEquals(OctopusEvent.ScreenDisplayed.CreatePost, shown.await())
        }
    }

    @Test
    fun initializeStopSwitchCommunityAndReset() = runBlocking<Unit> {
        // Registers the androidx startup provider by hand so the process lifecycle runs; without
        // it no app session would start and the eventually below would time out.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dalnoren.sdk.ui.androidx-startup")
        initializedAsGuest()
        assertTrue(OctopusSDK.isInitialised())
        // Kept to check that a stop followed by a new initialize restores the same guest.
        val guestId = OctopusSDK.connectionRepository.getUser()!!.id
        // the process lifecycle starts an app session, which fetches the access and configuration
        assertEquals(3, eventually { OctopusSDK.communityConfigRepository.getCommunityConfig() }.gamification?.levels?.size)
        assertNotNull(OctopusSDK.sessionRepository.getAppSession())
        assertTrue(await(OctopusSDK.hasAccessToCommunity))

        OctopusSDK.stop()
        assertFalse(OctopusSDK.isInitialised())
        initialize()
        assertEquals(guestId, OctopusSDK.connectionRepository.getUser()?.id)

        // Switching community connects a fresh guest, so the new profile's userId differs from the
        // remembered guestId.
        OctopusSDK.switchCommunity(context, "stand-in-api-key", apiServer = ApiServer("127.0.0.1", server.port))
        assertNotEquals(guestId, await(OctopusSDK.connectionState) { it is ConnectionState.Connected }.profile?.userId)
        assertNotNull(OctopusSDK.communityConfigRepository.getCommunityConfig())

        // reset clears both the connection and the stored configuration, each checked below.
        OctopusSDK.reset()
        assertEquals(ConnectionState.NotConnected, OctopusSDK.connectionState.first())
        assertNull(OctopusSDK.communityConfigRepository.getCommunityConfig())
    }

    @Test
    fun stoppingWhileStartingOrOnceConnectedLeavesNoUncaughtException() = runBlocking<Unit> {
        // Synchronized because the handler may be called from several threads at once.
        val uncaught = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Records every exception that no code caught, on any thread, while the SDK starts and
        // stops.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            // Each stop lands while the startup work of the initialize just before it is still
            // running, three times over.
            repeat(3) {
                initialize()
                OctopusSDK.stop()
            }
            initializedAsGuest()
            OctopusSDK.stop()
            // Leaves two seconds for late failures from the stopped work to reach the handler
            // before it is restored.
            delay(2_000)
        } finally {
            // Restored even when a step throws, so later tests keep the previous handler.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), uncaught.toList())
    }

    @Test
    fun connectAUserWithItsTokenProviderThenDisconnect() = runBlocking<Unit> {
        initializedAsGuest()
        assertFalse(OctopusSDK.isUserConnected().first())
        // The server maps client user host-ada to userId ada.
        val state = (connect("host-ada") as Success).data
        assertEquals("ada", (state as ConnectionState.Connected).profile.userId)
        assertTrue(OctopusSDK.isUserConnected().first())
        // The predicate skips the guest profile, whose clientUserId is null, and waits for the
        // connected user's profile with its premium entitlement.
        assertEquals(OctopusProfile(setOf("premium"), "host-ada"), await(OctopusSDK.profile) { it?.clientUserId != null })

        OctopusSDK.disconnectUser()
        assertFalse(OctopusSDK.isUserConnected().first())
        // After disconnecting, the profile falls back to a guest's: no entitlements and no
        // clientUserId.
        assertEquals(OctopusProfile(emptySet(), null), OctopusSDK.profile.first())
    }

    @Test
    fun aUserConnectedRightAfterInitializeIsNotReplacedByTheStartingGuest() = runBlocking<Unit> {
        // The guest connection is not awaited here, so connect races the one initialize starts;
        // the 1.5-second delay gives that guest connection time to finish and, if wrongly applied,
        // overwrite Ada.
        initialize()
        connect("host-ada")
        delay(1_500)
        assertEquals("ada", OctopusSDK.connectionRepository.getUser()?.id)
        assertTrue(OctopusSDK.isUserConnected().first())
    }

    @Test
    fun refreshEntitlementsNeedsAConnectedUserAndItsTokenProvider() = runBlocking<Unit> {
        initializedAsGuest()
        // A guest has no user, so the refresh fails with UserNotConnected before any request is
        // made.
        assertEquals(InvalidArguments(RefreshEntitlementsError.UserNotConnected()), OctopusSDK.refreshEntitlements())
        connect("host-ada")
        assertEquals(Success(Unit), OctopusSDK.refreshEntitlements())
        // After the refresh the cached groups hold the four groups this server lists.
        assertEquals(4, OctopusSDK.groups.first().size)
        // the provider lives as long as the SDK instance
        initialize()
        // Re-initializing without connecting drops the token provider while the user stays stored,
        // so the error is NoClientTokenProvider rather than UserNotConnected.
        assertEquals(InvalidArguments(RefreshEntitlementsError.NoClientTokenProvider()), OctopusSDK.refreshEntitlements())
    }

    @Test
    fun communityAccessFollowsTheHostAppAndTheOverride() = runBlocking<Unit> {
        initializedAsGuest()
        // Access is fetched explicitly each time, so hasAccessToCommunity reflects the server's
        // latest answer.
        OctopusSDK.userRepository.fetchCommunityAccess()
        assertTrue(await(OctopusSDK.hasAccessToCommunity))
        // Reporting false makes the next fetch deny access; the override then grants it again with
        // no further fetch.
        OctopusSDK.trackAccessToCommunity(false)
        OctopusSDK.userRepository.fetchCommunityAccess()
        assertFalse(await(OctopusSDK.hasAccessToCommunity))
        assertEquals(Success(Unit), OctopusSDK.overrideCommunityAccess(true))
        assertTrue(await(OctopusSDK.hasAccessToCommunity))
    }

    @Test
    fun groupsAreFetchedFollowedUnfollowedAndSynced() = runBlocking<Unit> {
        initializedAsGuest()
        connect("host-ada")
        assertTrue(OctopusSDK.fetchGroups() is Success)
        val groups = await(OctopusSDK.groups) { it.isNotEmpty() }
        assertEquals(listOf("news", "chat", "questions", "lounge"), groups.map { it.id })
        assertEquals(listOf("Topics"), groups.first().sections.map { it.label })
        // Reads the cached groups and keeps only the followed ids, in served order.
        suspend fun followed() = OctopusSDK.groups.first().filter { it.isFollowed }.map { it.id }

        assertEquals(Success(Unit), OctopusSDK.followGroup("questions"))
        assertEquals(listOf("news", "chat", "questions"), followed())
        // news refuses to be unfollowed as UnfollowableGroup. Once chat and questions are
        // unfollowed, the same call reports LastFollowedGroup, so the last-group check wins when
        // news is the only group followed.
        assertTrue((OctopusSDK.unfollowGroup("news") as InvalidArguments).error is GroupFollowUnfollowError.UnfollowableGroup)
        assertEquals(Success(Unit), OctopusSDK.unfollowGroup("chat"))
        assertEquals(Success(Unit), OctopusSDK.unfollowGroup("questions"))
        assertTrue((OctopusSDK.unfollowGroup("news") as InvalidArguments).error is GroupFollowUnfollowError.LastFollowedGroup)

        // applied oldest first: the unfollow older than the last change is skipped
        val now = System.currentTimeMillis() + 1000
        // now is one second ahead, so the follow dated now is newer than the chat unfollow just
        // made and is applied. The unfollow at now minus 60 seconds is older than that change and
        // is skipped.
        val actions = listOf(
            SyncFollowGroupAction("chat", true, Date(now)),
            SyncFollowGroupAction("chat", false, Date(now - 60_000)),
            SyncFollowGroupAction("nope", true, Date(now)),
        )
        // Results come back one per action, in input order; nope matches no group.
        val statuses = listOf(SyncFollowGroupStatus.Applied, SyncFollowGroupStatus.Skipped, SyncFollowGroupStatus.GroupNotFound)
        assertEquals(Success(actions.zip(statuses) { a, s -> SyncFollowGroupResult(a.groupId, s) }), OctopusSDK.syncFollowGroups(actions))
        // chat is followed again by the newer action, and news was never unfollowed.
        assertEquals(listOf("news", "chat"), followed())

        var denied: String? = null
        // The callback is only stored; invoking it directly checks that it is the one registered.
        OctopusSDK.setGroupAccessDeniedCallback { denied = it }
        OctopusSDK.groupAccessDeniedCallback?.invoke("news")
        assertEquals("news", denied)
    }

    @Test
    fun reactToAPost() = runBlocking<Unit> {
        initializedAsGuest()
        val postId = clientObjectPost().id
        // The guest could fetch the post but may not react to it, so the call fails with
        // PermissionDenied.
        assertTrue(OctopusSDK.setReaction(OctopusReactionKind.Heart, postId) is OctopusResult.Failure.PermissionDenied)
        connect("host-ada")
        // The flow is obtained before reacting, so await sees the update the reaction causes.
        val postFlow = OctopusSDK.getClientObjectRelatedPostFlow("recipe-42")
        assertEquals(Success(Unit), OctopusSDK.setReaction(OctopusReactionKind.Joy, postId))
        val reacted = await(postFlow) { it?.userReactionKind != null }!!
        assertEquals(OctopusReactionKind.Joy, reacted.userReactionKind)
        // Ada's is the only reaction, so the summary holds Joy with a count of 1.
        assertEquals(listOf(OctopusReactionKind.Joy to 1), reacted.reactions.map { it.reactionKind to it.count })
        // null removes the user's reaction, leaving the post with none.
        assertEquals(Success(Unit), OctopusSDK.setReaction(null, postId))
        assertTrue(await(postFlow) { it?.userReactionKind == null }!!.reactions.isEmpty())
    }

    @Test
    fun clientObjectPostIsCreatedOnceWithTheBridgeToken() = runBlocking<Unit> {
        initializedAsGuest()
        val postFlow = OctopusSDK.getClientObjectRelatedPostFlow("recipe-42")
        // Nothing is stored for recipe-42 before the first fetch, so the flow starts at null.
        assertNull(postFlow.first())
        val tokenRequests = mutableListOf<String>()
        val clientPost = ClientPost("recipe-42", "Our best pancake recipe, share yours!", viewObjectButtonText = "See the recipe")
        // The bridge-token provider receives the object id and is called exactly once, when the
        // post is created.
        val post = (OctopusSDK.fetchOrCreateClientObjectRelatedPost(clientPost) { tokenRequests += it; "bridge-$it" } as Success).data
        assertEquals(listOf("recipe-42"), tokenRequests)
        val stored = await(postFlow) { it != null } as Post
        assertEquals(post.id, stored.id)
        assertEquals("See the recipe", stored.clientObject?.ctaText?.getText(false))
        // A second fetch for the same object returns the existing post rather than creating
        // another.
        assertEquals(post.id, (OctopusSDK.fetchOrCreateClientObjectRelatedPost(clientPost) { "bridge-$it" } as Success).data.id)
    }

    @Test
    fun communityDataByUserIdAndByClientUserId() = runBlocking<Unit> {
        initializedAsGuest()
        val ada = DalnoRenData("ada", 2, OctopusGamification(level = 1))
        // Collection starts on another dispatcher before the fetch, so the value it sees must come
        // from what the fetch stores.
        val byUserId = async(Dispatchers.Default) { await(OctopusSDK.communityDataFlow("ada")) { it != null } }
        assertEquals(ada, OctopusSDK.fetchCommunityData("ada"))
        assertEquals(ada, byUserId.await())
        // host-ada is the client user id behind userId ada, so both lookups give the same data.
        assertEquals(ada, OctopusSDK.fetchCommunityDataByClientUserId("host-ada"))
        assertEquals(ada, await(OctopusSDK.communityDataFlowByClientUserId("host-ada")))
        // An unknown id yields null from both the fetch and the flow, not an error.
        assertNull(OctopusSDK.fetchCommunityData("nobody"))
        assertNull(await(OctopusSDK.communityDataFlowByClientUserId("nobody")))
    }

    @Test
    fun pushTokenAndUnseenNotificationsCount() = runBlocking<Unit> {
        initializedAsGuest()
        OctopusSDK.registerNotificationsToken("fcm-token")
        // The token is stored asynchronously, so eventually polls until it appears.
        assertEquals("fcm-token", eventually { OctopusSDK.userRepository.getPushNotificationsToken() })
        connect("host-ada")
        assertEquals(0, OctopusSDK.notSeenNotificationsCount.first())

        // another member reacts to one of Ada's posts
        val other = OctopusGrpcClient("127.0.0.1", server.port, "stand-in-api-key")
        // A second client signed in as host-bob plays another member; it is shut down even if a
        // call throws.
        try {
            // The provider is set after connecting, so the later calls carry Bob's token.
            val jwt = other.auth.connectWithSso(ssoConnectRequest { clientUserId = "host-bob"; token = "bob" }).jwt
            other.jwtProvider = { jwt }
            // Takes the first item of ada's feed, one of Ada's own posts.
            val adaPost = other.contents.getFeed(feedRequest { feedId = "user:ada:desc" }).itemsList.first().itemId
            other.contents.setReaction(setReactionRequest { contentId = adaPost; unicode = "👏" })
        } finally {
            other.shutdown()
        }
        // Updating fetches a count of 1, from Bob's reaction, and the flow then emits it.
        assertEquals(Success(1), OctopusSDK.updateNotSeenNotificationsCount())
        assertEquals(1, await(OctopusSDK.notSeenNotificationsCount) { it > 0 })
    }

    @Test
    fun aNewAppSessionCountsItsVideosWatchedTimeFromZero() = runBlocking<Unit> {
        initializedAsGuest()
        val sessions = OctopusSDK.sessionRepository
        // The use cases are invoked as functions: start a session, record a video, stop, then
        // start a new session.
        OctopusSDK.koin.get<StartAppSessionUseCase>()()
        // The factory gives the entry to store for video-1 when the session has none yet.
        sessions.upsertPlayedVideo("video-1") { Sessions.Session.App.PlayedVideo("video-1", "post-1", 40.seconds, 60.seconds, 40.seconds) }
        OctopusSDK.koin.get<StopAppSessionUseCase>()()
        OctopusSDK.koin.get<StartAppSessionUseCase>()()
        val video = sessions.getPlayedVideoFlow("video-1").first()!!
        // The new session keeps the video's 60-second duration but counts its watched time from
        // zero.
        assertEquals(60.seconds, video.duration)
        assertEquals(Duration.ZERO, video.watchedTime)
    }

    @Test
    fun connectingWithTheHostProfileEmitsProfileAndPointsEvents() = runBlocking<Unit> {
        initializedAsGuest()
        OctopusSDK.communityConfigRepository.fetchCommunityConfig()
        // Subscribed unconfined before connecting, so the first two events the connection emits
        // are caught in emission order.
        val events = async(Dispatchers.Unconfined) { OctopusSDK.events.take(2).toList() }
        val profile = ClientUser.Profile("Grace", "Compilers.", Resource.Remote("https://pictures.example/grace.png"))
        connect("host-grace", profile)
        // Destructuring expects the profile change first and the points gain second; the casts
        // fail if the order differs.
        val (modified, points) = withTimeout(10_000) { events.await() }
        assertEquals("Grace", (modified as OctopusEvent.ProfileModified).newProfile.nickname)
        assertEquals(20, (points as OctopusEvent.GamificationPointsGained).toast.points.value)
    }

    @Test
    fun localeOverrideAppliesToNewContents() = runBlocking<Unit> {
        initializedAsGuest()
        OctopusSDK.overrideDefaultLocale(Locale.FRENCH)
        assertEquals(Locale.FRENCH, OctopusSDK.languageRepository.getOverriddenLocaleFlow().first())
        assertNotNull(OctopusSDK.communityConfigRepository.getCommunityConfig())
        // Posts created under the override carry its language, fr; after clearing it, they carry
        // the device default's language.
        assertEquals("fr", clientObjectPost("fr-post").localeLanguage)
        OctopusSDK.overrideDefaultLocale(null)
        assertNull(OctopusSDK.languageRepository.getOverriddenLocaleFlow().first())
        assertEquals(Locale.getDefault().language, clientObjectPost("default-post").localeLanguage)
    }

    @OptIn(InternalOctopusApi::class)
    @Test
    fun debugOverridesReplaceTheConfigUntilCleared() = runBlocking<Unit> {
        initializedAsGuest()
        // Gamification is a plain class, compared by identity
        val served = (OctopusSDK.communityConfigRepository.fetchCommunityConfig() as Success).data.copy(gamification = null)
        val options = CommunityConfig.ContentOptions(post = CommunityConfig.ContentOptions.PostOptions(false, false))
        val lock = ProfileFieldsLock(nickname = ProfileFieldLockState.READ_ONLY)
        OctopusSDK.debugOverrideContentOptions(options)
        OctopusSDK.debugOverrideProfileFieldsLock(lock)
        OctopusSDK.debugOverrideExposeClientUserId(true)
        OctopusSDK.debugOverrideTermsAcceptanceMode(CommunityConfig.TermsAcceptanceMode.EXPLICIT_SINGLE_CHECKBOX)
        // The expected config is the served one with the four overridden fields replaced.
        val overridden = served.copy(
            contentOptions = options,
            profileFieldsLock = lock,
            exposeClientUserId = true,
            termsAcceptanceMode = CommunityConfig.TermsAcceptanceMode.EXPLICIT_SINGLE_CHECKBOX,
        )
        // The flow's value also has gamification removed, so the comparison covers every other
        // field.
        assertEquals(overridden, OctopusSDK.communityConfigRepository.communityConfigFlow.first().copy(gamification = null))
        OctopusSDK.debugOverrideContentOptions(null)
        OctopusSDK.debugOverrideProfileFieldsLock(null)
        OctopusSDK.debugOverrideExposeClientUserId(null)
        OctopusSDK.debugOverrideTermsAcceptanceMode(null)
        // Clearing each override with null restores the served value for that field.
        assertEquals(served, OctopusSDK.communityConfigRepository.getCommunityConfig()?.copy(gamification = null))
    }

    @Test
    fun feedPagesCommentsRepliesVotesAndDeletionThroughTheContentRepositories() = runBlocking<Unit> {
        initializedAsGuest()
        connect("host-ada")
        val posts = OctopusSDK.postRepository
        // With a page size of 3, the first page holds 3 items, and its cursor leads to a last page
        // that returns no further cursor.
        val firstPage = (posts.fetchItems("all::desc", pageSize = 3) as Success).data
        assertEquals(3, firstPage.items.first().size)
        assertNull((posts.fetchItems("all::desc", 3, firstPage.nextPageCursor) as Success).data.nextPageCursor)
        // items emits the stored feed list; waiting for 4 entries means the second page's item has
        // been stored too.
        val feed = firstPage.items.first { it.size == 4 }
        assertEquals(listOf("Has anyone tried the new trail by the river?", "Which feature should come next?"),
            feed.take(2).map { it.text.getText(false) })

        // The first two entries are the trail post and the poll, in feed order.
        val (post, poll) = feed
        val comment = (OctopusSDK.commentRepository.sendComment(Comment.Draft(post, "Not yet!"), false) as Success).data
        assertEquals(post.id, comment.post?.id)
        val reply = (OctopusSDK.koin.get<ReplyRepository>().sendReply(Comment.Reply.Draft(comment, "Soon then"), false) as Success).data
        assertEquals(comment.id, reply.comment?.id)
        // the parents' counters come with the new contents
        assertEquals(1, posts.getLocalItemFlow(post.id).first()?.commentCount)
        assertEquals(1, OctopusSDK.commentRepository.getLocalItemFlow(comment.id).first()?.replyCount)
        // Fetching the ascending comments feed stores it, so the local flow below lists the new
        // comment.
        OctopusSDK.commentRepository.fetchItems(post.commentsFeeds.ascendingId!!)
        assertEquals(listOf(comment.id), OctopusSDK.commentRepository.getLocalItemsFlow(post.commentsFeeds.ascendingId!!).first().map { it.id })

        // Votes for the answer at index 1, the second one.
        val voted = (posts.pollVote(poll, poll.poll!!.answers[1], false) as Success).data
        assertEquals("Offline reading", voted.currentUserVote?.text?.getText(false))
        assertEquals(1, voted.poll?.voteCount)

        // Deleting removes the post locally as well, leaving three of the four feed items.
        assertEquals(Success(Unit), posts.deletePost(post))
        assertNull(posts.getLocalItemFlow(post.id).first())
        assertEquals(3, posts.getLocalItemsFlow("all::desc").first().size)
    }

    @Test
    fun withoutNetworkCallsFailAndTrackedEventsWaitToBeSent() = runBlocking<Unit> {
        val port = server.port
        // Waits for termination so nothing listens on the port when the SDK first connects.
        server.shutdownNow().awaitTermination()
        initialize(port)
        // With no server, the calls return NoNetwork rather than throwing.
        assertEquals(OctopusResult.Failure.NoNetwork, connect("host-ada"))
        assertEquals(OctopusResult.Failure.NoNetwork, OctopusSDK.fetchGroups())
        OctopusSDK.track(TrackerEvent.Custom("recipe_shared", mapOf("recipe" to "42")))
        val stored = OctopusSDK.koin.get<TrackerEventDao>()
        // The event that could not be sent stays in local storage.
        assertTrue(stored.getOldestEvents(10).any { it.type == "recipe_shared" })

        server = startCommunityServer(port)
        // the channel retries the connection after a backoff
        eventually { OctopusSDK.trackerRepository.trackEvents(emptyList()).takeIf { it is Success } }
        assertEquals(0, stored.count())
    }

    @Test
    fun invalidArgumentsUnknownGroupsPostsAndReactions() = runBlocking<Unit> {
        initializedAsGuest()
        // A token of one space counts as missing.
        assertEquals(InvalidArguments(ClientUserError.MissingToken("Missing user token")), OctopusSDK.connectUser(ClientUser("host-x")) { " " })
        // Text of one space counts as missing text.
        val noText = OctopusSDK.fetchOrCreateClientObjectRelatedPost(ClientPost("no-text", " ")) { "token" }
        assertTrue((noText as InvalidArguments).error is ClientPostError.TextError.Missing)
        // An empty bridge token is rejected as Invalid.
        val noToken = OctopusSDK.fetchOrCreateClientObjectRelatedPost(ClientPost("no-token", "A text long enough")) { "" }
        assertTrue((noToken as InvalidArguments).error is ClientPostError.TokenError.Invalid)

        connect("host-ada")
        assertTrue((OctopusSDK.followGroup("nope") as InvalidArguments).error is GroupFollowUnfollowError.MissingGroup)
        val postId = clientObjectPost().id
        // Unknown wraps a reaction this community does not offer.
        assertEquals(InvalidArguments(SetReactionError.UnknownReaction), OctopusSDK.setReaction(OctopusItem.Reaction.Kind.Unknown("🦄"), postId))
        // post-404 is an id with no post behind it.
        assertEquals(InvalidArguments(SetReactionError.PostNotFound), OctopusSDK.setReaction(OctopusReactionKind.Heart, "post-404"))
    }
}
