/*
 * Serves as the single entry point of the SDK and owns the life of one dependency-injection
 * container and one coroutine scope. initialize builds a fresh Koin application and a supervisor
 * scope, publishes the container, then starts the login and session collectors; stop retires the
 * container before cancelling the scope and closing Koin. Public flows are derived from activeKoin
 * through whileInitialised, so they go silent while no container is published and resume on the
 * next one. Repository and use-case getters resolve from koin on every access, so they always
 * reach the current container, or the test container before any initialize call.
 */
package com.dalnoren.sdk

import android.content.Context
import coil3.ImageLoader
import com.dalnoren.sdk.data.local.database.OctopusDatabase
import com.dalnoren.sdk.data.local.datastore.PreferencesDataStore
import com.dalnoren.sdk.data.local.datastore.SecuredDataStore
import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.data.local.datastore.SettingsDataStore
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.di.dataStoreModule
import com.dalnoren.sdk.di.databaseModule
import com.dalnoren.sdk.di.eventsModule
import com.dalnoren.sdk.di.mapperModule
import com.dalnoren.sdk.di.networkModule
import com.dalnoren.sdk.di.octopusImageModule
import com.dalnoren.sdk.di.octopusUseCaseModule
import com.dalnoren.sdk.di.repositoryModule
import com.dalnoren.sdk.domain.BridgeShareTokenProviderHolder
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.model.ClientPost
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.DalnoRenData
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.OctopusPost
import com.dalnoren.sdk.domain.model.OctopusReactionKind
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.domain.model.SDKEvent
import com.dalnoren.sdk.domain.model.SyncFollowGroupAction
import com.dalnoren.sdk.domain.model.TrackerEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.getOrNull
import com.dalnoren.sdk.domain.network.mapErrors
import com.dalnoren.sdk.domain.repository.ClientPostError
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.GroupFollowUnfollowError
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.LanguageRepository
import com.dalnoren.sdk.domain.repository.NotificationRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.RootFeedRepository
import com.dalnoren.sdk.domain.repository.SessionRepository
import com.dalnoren.sdk.domain.repository.SetReactionError
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.UserRepository
import com.dalnoren.sdk.domain.usecase.ConnectUseCase
import com.dalnoren.sdk.domain.usecase.DisconnectUseCase
import com.dalnoren.sdk.domain.usecase.OverrideDefaultLocaleUseCase
import com.dalnoren.sdk.domain.usecase.RefreshEntitlementsUseCase
import com.dalnoren.sdk.domain.usecase.StartCollectingDrivenLoginUseCase
import com.dalnoren.sdk.domain.usecase.StartCollectingSessionsUseCase
import com.dalnoren.sdk.model.OctopusNotification
import com.dalnoren.sdk.model.getOctopusNotification as getOctopusNotificationModel
import com.dalnoren.sdk.model.isOctopusNotification as isOctopusNotificationModel
import com.dalnoren.sdk.test.di.octopusTestModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication
import java.util.Locale

/**
 * Every Octopus SDK object relies on this component!
 * Before being able to use the SDK, you need to initialize it by going through the
 * `initialize` function first.
 */
object OctopusSDK {
    /**
     * This base path will be applied to all the deep links directed to Octopus SDK screens
     */
    internal const val INTERNAL_DEEP_LINK_BASE_PATH = "octopus-sdk://"
    /**
     * Backing state for isInitialised; only publishContainer and retireContainer change it, and
     * always together with activeKoin.
     */
    private val isInitialisedFlow = MutableStateFlow(false)

    /**
     * Assigned on each initialize; it stays assigned after stop, so isKoinInitialised only tells
     * whether initialize has ever run.
     */
    lateinit var koinApp: KoinApplication

    // Container built from the test module, used while the SDK is not initialised
    val koinTestApp by lazy {
        koinApplication {
            modules(octopusTestModule)
        }
    }

    /**
     * Created fresh on each initialize; members that launch on it throw
     * UninitializedPropertyAccessException if called before the first initialize.
     */
    lateinit var sdkScope: CoroutineScope

    /**
     * List of supported base paths used to detect Octopus deep links.
     */
    var appDeepLinkBasePaths: List<String> = listOf()

    /**
     * Holds the published container, or null while stopped; whileInitialised switches every public
     * flow on this value.
     */
    internal val activeKoin = MutableStateFlow<Koin?>(null)

    /**
     * Kept across stop and initialize, since neither clears it; a new call to
     * setGroupAccessDeniedCallback replaces the previous callback.
     */
    private var _groupAccessDeniedCallback: ((groupId: String) -> Unit)? = null

    /**
     * Callback called with the ID of the group the user was denied access to.
     *
     * **HOW TO USE IT:**
     * ```
     * OctopusSDK.setGroupAccessDeniedCallback { groupId ->
     *     Log.e("OctopusSDK", "User does not have access to group $groupId")
     * }
     * ```
     */
    val groupAccessDeniedCallback: ((groupId: String) -> Unit)?
        get() = _groupAccessDeniedCallback

    fun setGroupAccessDeniedCallback(callback: (groupId: String) -> Unit) {
        _groupAccessDeniedCallback = callback
    }

    /**
     * Indicate whether SDK is initialised or not.
     *
     * This function returns a flow in order to let you consume the
     * `isInitialised` state when you want.
     * If you just need the boolean, you can call [isInitialised] instead.
     */
    fun isInitialisedFlow(): MutableStateFlow<Boolean> = isInitialisedFlow

    /**
     * Indicate whether SDK is initialised or not.
     */
    fun isInitialised(): Boolean = isInitialisedFlow.value

    /**
     * Each of these getters resolves again on every access, so a reference read before
     * switchCommunity keeps pointing at the old container's instance.
     */
    val commentRepository: CommentRepository
        get() = koin.get()
    val communityConfigRepository: CommunityConfigRepository
        get() = koin.get()
    val connectionRepository: ConnectionRepository
        get() = koin.get()
    val eventRepository: EventRepository
        get() = koin.get()
    val notificationRepository: NotificationRepository
        get() = koin.get()
    val postRepository: PostRepository
        get() = koin.get()
    val profileRepository: ProfileRepository
        get() = koin.get()
    val rootFeedRepository: RootFeedRepository
        get() = koin.get()
    val sessionRepository: SessionRepository
        get() = koin.get()
    val groupRepository: GroupRepository
        get() = koin.get()

    /**
     * Alias kept for source compatibility; it reads groupRepository, so it follows the same
     * container.
     */
    @Deprecated(message = "Use groupRepository", replaceWith = ReplaceWith("groupRepository"))
    val topicRepository: GroupRepository
        get() = groupRepository
    @Suppress("unused") // Useful public export
    val userRepository: UserRepository
        get() = koin.get()
    val trackerRepository: TrackerRepository
        get() = koin.get()
    val languageRepository: LanguageRepository
        get() = koin.get()

    /**
     * Count of the notifications not seen yet by the current profile, while the SDK is initialised.
     */
    val notSeenNotificationsCount: Flow<Int>
        get() = whileInitialised { koin ->
            koin.get<ProfileRepository>()
                .profileFlow
                .map { it?.notSeenNotificationsCount ?: 0 }
        }.distinctUntilChanged()

    /**
     * The profile of the user, as seen in community.
     * Provide a collector on this to have updates on it.
     */
    val profile: Flow<OctopusProfile?>
        get() = whileInitialised { koin ->
            octopusProfileFlow(koin.get<ConnectionRepository>(), koin.get<ProfileRepository>())
        }

    /**
     * Octopus events, while the SDK is initialised.
     */
    val events: Flow<OctopusEvent>
        get() = whileInitialised { koin ->
            koin.get<EventRepository>().events.filterIsInstance<OctopusEvent>()
        }
    /**
     * Emits nothing while no container is published; after initialize it mirrors the connection
     * repository of the current container.
     */
    val connectionState: Flow<ConnectionState>
        get() = whileInitialised { koin ->
            koin.get<ConnectionRepository>().getConnectionStateFlow()
        }


    /**
     * True only while a user who is not a guest is connected; a guest or no connection reads as
     * false.
     */
    fun isUserConnected(): Flow<Boolean> = ConnectedNonGuestFlow(connectionState)


    /**
     * This flow gives updates on whether the current user has access to the community or not.
     */
    val hasAccessToCommunity: Flow<Boolean>
        get() = whileInitialised { koin ->
            koin.get<UserRepository>().userConfigFlow.map {
                // A null user config counts as no access, so the flow emits false until a config
                // is known.
                it?.canAccessCommunity == true
            }
        }

    /**
     * This flow gives updates on the community groups.
     */
    val groups: Flow<List<OctopusGroup>>
        get() = whileInitialised { koin ->
            koin.get<GroupRepository>().getGroupsFlow()
        }

    @Deprecated(message = "Use groups instead", replaceWith = ReplaceWith("groups"))
    val topics: Flow<List<OctopusGroup>>
        get() = groups

    /**
     * If you need to play with Koin out of the SDK, you can get your Octopus SDK instance to inject
     * any class you want with the following command:
     * ```
     * val anyOfYourClass by OctopusSDK.koin.inject<AnyOfYourClass>()
     * ```
     */
    val koin: Koin
        get() = if (isKoinInitialised()) {
            // Chosen whenever initialize has run at least once, even after stop has closed it.
            koinApp.koin
        } else {
            // Fallback used only before the first initialize, so early reads hit the test module
            // instead of failing on lateinit.
            koinTestApp.koin
        }

    /**
     * Checks the lateinit field through its property reference; reading koinApp directly before
     * assignment would throw.
     */
    private fun isKoinInitialised() = this::koinApp.isInitialized

    /**
     * Because flatMapLatest cancels the inner flow on each new container, collectors move to the
     * new container's sources. While the container is null they receive nothing, and the outer
     * StateFlow never completes, so collectors keep waiting.
     */
    private fun <T> whileInitialised(source: (Koin) -> Flow<T>): Flow<T> =
        activeKoin.flatMapLatest { currentKoin ->
            currentKoin?.let(source) ?: emptyFlow()
        }

    /**
     * Like the public getters, these private ones resolve from the current container at each use,
     * so initialize and the calls below always reach the instances it just built.
     */
    private val grpcClient: OctopusGrpcClient
        get() = koin.get()
    internal val startCollectingSessionsUseCase: StartCollectingSessionsUseCase
        get() = koin.get()
    internal val startCollectingDrivenLoginUseCase: StartCollectingDrivenLoginUseCase
        get() = koin.get()
    private val connectUseCase: ConnectUseCase
        get() = koin.get()
    private val disconnectUseCase: DisconnectUseCase
        get() = koin.get()
    private val imageLoader: ImageLoader
        get() = koin.get()
    internal val database: OctopusDatabase
        get() = koin.get()
    internal val preferencesDataStore: PreferencesDataStore
        get() = koin.get()
    internal val securedDataStore: SecuredDataStore
        get() = koin.get()
    internal val sessionsDataStore: SessionsDataStore
        get() = koin.get()
    internal val settingsDataStore: SettingsDataStore
        get() = koin.get()
    internal val lifecycleEvents: LifecycleEvents
        get() = koin.get()
    private val overrideDefaultLocaleUseCase: OverrideDefaultLocaleUseCase
        get() = koin.get()
    private val refreshEntitlementsUseCase: RefreshEntitlementsUseCase
        get() = koin.get()

    /**
     * Initialises the Octopus SDK for your community. If the SDK is already initialised, it is
     * stopped first.
     *
     * @param context
     * @param apiKey Your API key given by Octopus.
     * @param connectionMode How this SDK instance will authenticate.
     * @param deepLinksBasePaths List of deep links base paths that Octopus will support.
     * @param apiServer Optional server to use instead of the default one.
     */
    fun initialize(
        context: Context,
        apiKey: String,
        connectionMode: ConnectionMode = ConnectionMode.SSO(),
        deepLinksBasePaths: List<String> = listOf(),
        apiServer: ApiServer? = null,
    ) {
        // Re-initialising tears down the previous scope and container first, so no collectors from
        // the old container keep running.
        if (isInitialised()) {
            stop()
        }

        // The SupervisorJob keeps one failing child, such as a crashing collector, from cancelling
        // its siblings and the scope itself.
        sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // Produces the host and port for the container, given the built-in host and port to use
        // when apiServer is null.
        val (resolvedApiHost, resolvedApiPort) = resolveServerEndpoint(
            apiServer = apiServer,
            fallbackHost = BuildConfig.OCTOPUS_SERVER_HOST,
            fallbackPort = BuildConfig.OCTOPUS_SERVER_PORT,
        )
        // The new scope is passed into the modules, so components bound there launch work that is
        // cancelled by stop.
        koinApp =
            koinApplication {
                octopusSdkModules(
                    context = context,
                    sdkScope = sdkScope,
                    serverHost = resolvedApiHost,
                    serverPort = resolvedApiPort,
                    linksHost = BuildConfig.OCTOPUS_LINKS_HOST,
                    apiKey = apiKey,
                    connectionMode = connectionMode,
                )
            }

        // Set before publishing, so deep-link checks see the new base paths as soon as the SDK
        // reports it is initialised.
        appDeepLinkBasePaths = deepLinksBasePaths
        // Publishing comes before the launches below, so their use cases resolve from this
        // container and whileInitialised flows switch to it.
        publishContainer(koinApp.koin)

        // Both collectors run on sdkScope and stop when stop cancels it; they are launched
        // independently, so neither waits on the other. initializeSdk connects a guest when no
        // user is stored, checks the push token and emits Initialized before collecting sessions.
        // Each starts here, up to its first suspension, so it resolves what it uses from the
        // container before stop may close it.
        sdkScope.launch(start = CoroutineStart.UNDISPATCHED) { startCollectingDrivenLogin() }
        sdkScope.launch(start = CoroutineStart.UNDISPATCHED) { initializeSdk(connectionMode) }
    }

    /**
     * Establish a connection between the provided user and your Octopus community.
     *
     * NOTE: If the provided user is `null`, the current user is disconnected.
     */
    suspend fun connectUser(
        user: ClientUser?,
        tokenProvider: suspend () -> String,
    ): OctopusResult<ConnectionState, ClientUserError> {
        // A null user means disconnect, and the reported state is NotConnected without asking the
        // connection repository.
        if (user == null) {
            disconnectUser()
            return OctopusResult.Success(ConnectionState.NotConnected)
        }
        // Success keeps only the connection state from the use case result; a failure is passed
        // through unchanged.
        return when (val result = connectUseCase(user, tokenProvider)) {
            is OctopusResult.Success -> OctopusResult.Success(result.data.connectionState)
            is OctopusResult.Failure -> result
        }
    }

    suspend fun refreshEntitlements(): OctopusResult<Unit, RefreshEntitlementsError> =
        refreshEntitlementsUseCase()

    @InternalOctopusApi
    /**
     * Sets the provider that returns a share token for the plain URL of an Octopus content object.
     * Pass `null` to remove it.
     */
    fun setBridgeShareTokenProvider(provider: (suspend (plainUrl: String) -> String?)?) {
        // Resolves the holder from whichever container is current, so a provider set before
        // switchCommunity is not carried into the new container.
        koin.get<BridgeShareTokenProviderHolder>().tokenProvider = provider
    }

    /**
     * This call will disconnect the current user from the community.
     *
     * You probably need to use this call in your "logout" callback.
     */
    suspend fun disconnectUser() {
        disconnectUseCase()
    }

    /**
     * This call emits a `Disconnected` event, then clears the SDK local data and image caches.
     */
    suspend fun reset() {
        // Without a published container there is nothing to clear, so the call is a no-op.
        if (!isInitialised()) return

        // Emitted before any storage is cleared, so listeners see the event while the data is
        // still present.
        eventRepository.emitEvent(SDKEvent.Disconnected)

        // Clearing the local storage is blocking I/O
        withContext(Dispatchers.IO) {
            // Database tables and all four data stores are emptied inside one IO block, so the
            // caller resumes only after every store is cleared.
            resetSdk()
        }

        // Either cache may be absent on the image loader; a missing one is skipped through the
        // safe call.
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    }

    /**
     * This call will reset SDK and initialise a new community based on provided `apiKey`.
     *
     * See [reset] and [initialize] for more details.
     */
    suspend fun switchCommunity(
        context: Context,
        apiKey: String,
        connectionMode: ConnectionMode = ConnectionMode.SSO(),
        deepLinksBasePaths: List<String> = listOf(),
        apiServer: ApiServer? = null,
    ) {
        // reset runs against the old container, clearing its storage before initialize stops that
        // container and builds the new one.
        if (isInitialised()) {
            reset()
        }
        initialize(
            context = context,
            apiKey = apiKey,
            connectionMode = connectionMode,
            deepLinksBasePaths = deepLinksBasePaths,
            apiServer = apiServer,
        )
        // Runs after initialize, so the configuration is fetched through the new container's
        // repository.
        communityConfigRepository.fetchCommunityConfig()
    }

    /**
     * Returns the repository result with its types erased; the updated count reaches
     * notSeenNotificationsCount through the profile flow.
     */
    suspend fun updateNotSeenNotificationsCount(): OctopusResult<*, *> =
        profileRepository.fetchNotificationsBadge()

    /**
     * Registers the token in the background on sdkScope, so the call returns at once and any result
     * is not reported to the caller; stop cancels a registration still in flight.
     */
    fun registerNotificationsToken(fcmRegistrationToken: String) {
        this.sdkScope.launch {
            // The top-level helper, which this member's name hides
            com.dalnoren.sdk.registerNotificationsToken(fcmRegistrationToken)
        }
    }

    /**
     * Helper to recognise what a notification is related on.
     * Provide the same `[Map<String, String>]` that you gave in your notification service!
     *
     * ```
     * class OctopusNotificationService: FirebaseMessagingService() {
     *     override  fun onMessageReceived(message: RemoteMessage) {
     *         if (OctopusSDK.isOctopusNotification(message.data)) {
     *             // Notification is from Octopus
     *         } else {
     *             // Notification is NOT from Octopus
     *         }
     *     }
     * }
     * ```
     */
    @Suppress("unused") // Exposed method
    fun isOctopusNotification(data: Map<String, String>): Boolean {
        // Delegates to the model-level extension, imported under an alias so it does not clash
        // with this member's own name.
        return data.isOctopusNotificationModel
    }

    /**
     * Extract data from raw key/value. See [OctopusNotification] for more details.
     * Provide the same `[Map<String, String>]` that you gave to [isOctopusNotification] method in
     * the relate `[FirebaseMessagingService]`!
     */
    fun getOctopusNotification(data: Map<String, String>): OctopusNotification? {
        // Returns null when the map does not describe a notification the model can parse.
        return data.getOctopusNotificationModel()
    }

    /**
     * Delegates to the user repository, though the error type comes from
     * CommunityConfigRepository.
     */
    suspend fun overrideCommunityAccess(hasAccess: Boolean): OctopusResult<Unit, CommunityConfigRepository.OverrideCommunityAccessError> =
        userRepository.overrideCommunityAccess(hasAccess)

    @Suppress("unused", "PublicApiImplicitType") // Exposed apis
    @InternalOctopusApi
    fun debugOverrideProfileFieldsLock(lock: ProfileFieldsLock?) {
        // Debug overrides go straight to the config repository of the current container, so they
        // are lost when the container is replaced; the lock and the other overrides take null.
        return communityConfigRepository.debugOverrideProfileFieldsLock(lock)
    }

    @Suppress("unused") // Exposed apis
    @InternalOctopusApi
    fun debugOverrideContentOptions(options: CommunityConfig.ContentOptions?) {
        return communityConfigRepository.debugOverrideContentOptions(options)
    }

    @Suppress("unused") // Exposed apis
    @InternalOctopusApi
    fun debugOverrideExposeClientUserId(enabled: Boolean?) {
        return communityConfigRepository.debugOverrideExposeClientUserId(enabled)
    }

    @Suppress("unused") // Exposed apis
    @InternalOctopusApi
    fun debugOverrideTermsAcceptanceMode(mode: CommunityConfig.TermsAcceptanceMode?) {
        return communityConfigRepository.debugOverrideTermsAcceptanceMode(mode)
    }

    /**
     * Suspends until the tracker repository has handled the custom event.
     */
    suspend fun track(event: TrackerEvent.Custom) {
        trackerRepository.trackCustomEvent(customEvent = event)
    }

    @Suppress("unused") // Exposed apis
    fun trackAccessToCommunity(hasAccess: Boolean?) {
        // The flag, null included, is passed to the gRPC client synchronously, before any
        // tracking.
        this.grpcClient.setHasAccessToCommunity(hasAccess)
        // A tracking event is sent only for a known value; null updates the client but sends
        // nothing.
        hasAccess?.let { hasAccessToCommunity ->
            this.sdkScope.launch {
                com.dalnoren.sdk.trackAccessToCommunity(hasAccessToCommunity)
            }
        }
    }

    suspend fun overrideDefaultLocale(locale: Locale?) {
        overrideDefaultLocaleUseCase(locale = locale)
    }

    /**
     * The result types are erased; the fetched groups reach callers through the groups flow.
     */
    suspend fun fetchGroups(): OctopusResult<*, *> = groupRepository.fetchGroups()

    @Deprecated(
        message = "Use fetchGroups() instead",
        replaceWith = ReplaceWith("fetchGroups()"),
    )
    /**
     * Alias kept for source compatibility; it forwards to fetchGroups.
     */
    suspend fun fetchTopics(): OctopusResult<*, *> = fetchGroups()

    /**
     * Both follow and unfollow forward to the deprecated topic versions, which hold the actual
     * lookup logic.
     */
    suspend fun followGroup(groupId: String): OctopusResult<Unit, GroupFollowUnfollowError> =
        followTopic(topicId = groupId)

    suspend fun unfollowGroup(groupId: String): OctopusResult<Unit, GroupFollowUnfollowError> =
        unfollowTopic(topicId = groupId)

    /**
     * Forwards the batch of actions in one call to the group repository.
     */
    suspend fun syncFollowGroups(actions: List<SyncFollowGroupAction>): OctopusResult<*, *> =
        groupRepository.syncFollowGroups(actions = actions)

    @Deprecated(
        message = "Use followGroup(groupId) instead",
        replaceWith = ReplaceWith("followGroup(topicId)"),
    )
    /**
     * Looks the group up in the local flow first and fetches groups from the network only on a
     * miss. For example, an id missing locally triggers one fetch. If it then appears it is
     * followed, if not the result is MissingGroup, and a failed fetch returns that failure, its
     * server errors as Unknown.
     */
    suspend fun followTopic(topicId: String): OctopusResult<Unit, GroupFollowUnfollowError> {
        val group = groupRepository.getGroupFlow(topicId).first()
            ?: return groupRepository.fetchGroups().let { result ->
                when (result) {
                    is OctopusResult.Success -> {
                        // A second lookup after fetching, since fetchGroups fills the local store
                        // the flow reads from.
                        groupRepository.getGroupFlow(topicId).first()?.let { groupRepository.setFollowed(it, true) }
                            ?: OctopusResult.Failure.InvalidArguments(
                                GroupFollowUnfollowError.MissingGroup("Group not found: $topicId"),
                            )
                    }
                    is OctopusResult.Failure -> result.mapErrors { GroupFollowUnfollowError.Unknown(it.errorMessage) }
                }
            }

        // Reached only when the group was already known locally, with no network fetch.
        return groupRepository.setFollowed(group, true)
    }

    @Deprecated(
        message = "Use unfollowGroup(groupId) instead",
        replaceWith = ReplaceWith("unfollowGroup(topicId)"),
    )
    /**
     * Resolves the group the same way as followTopic: local lookup, then a single fetch and retry.
     * Both the missing group and the fetch failure exit early.
     */
    suspend fun unfollowTopic(topicId: String): OctopusResult<Unit, GroupFollowUnfollowError> {
        val group = groupRepository.getGroupFlow(topicId).first()
            ?: when (val result = groupRepository.fetchGroups()) {
                is OctopusResult.Success -> groupRepository.getGroupFlow(topicId).first()
                    ?: return OctopusResult.Failure.InvalidArguments(
                        GroupFollowUnfollowError.MissingGroup("Group not found: $topicId"),
                    )
                is OctopusResult.Failure -> return result.mapErrors { GroupFollowUnfollowError.Unknown(it.errorMessage) }
            }

        // Counts followed groups from one snapshot of the groups flow, taken after the group has
        // been resolved.
        val followedCount = groupRepository.getGroupsFlow().first().count { it.isFollowed }

        // Refuses when at most one group is followed. With two followed groups the count is 2 and
        // the unfollow goes ahead; with one the count is 1 and LastFollowedGroup is returned.
        if (followedCount <= 1) {
            return OctopusResult.Failure.InvalidArguments(
                GroupFollowUnfollowError.LastFollowedGroup("Cannot unfollow the last followed group"),
            )
        }

        return groupRepository.setFollowed(group, false)
    }

    /**
     * Any success data from the repository is replaced with Unit, while failures keep their
     * SetReactionError.
     */
    suspend fun setReaction(
        reaction: OctopusReactionKind?,
        postId: String,
    ): OctopusResult<Unit, SetReactionError> =
        when (val result = postRepository.setReaction(reaction, postId)) {
            is OctopusResult.Success -> OctopusResult.Success(Unit)
            is OctopusResult.Failure -> result
        }

    /**
     * Passes the repository flow through without mapping, so null means no post is linked to that
     * client object.
     */
    fun getClientObjectRelatedPostFlow(clientObjectId: String): Flow<OctopusPost?> =
        postRepository.getClientObjectPostFlow(clientObjectId)

    /**
     * The token provider is optional and passed unchanged; the error type is left as out
     * ClientPostError, as the repository returns it.
     */
    suspend fun fetchOrCreateClientObjectRelatedPost(
        clientPost: ClientPost,
        tokenProvider: (suspend (String) -> String)? = null,
    ): OctopusResult<OctopusPost, out ClientPostError> =
        postRepository.fetchOrCreateClientObjectPost(clientPost, tokenProvider)

    /**
     * Maps each profile emission; a null profile gives a null community data value.
     */
    @Suppress("unused")
    fun communityDataFlow(userId: String): Flow<DalnoRenData?> =
        profileRepository.getProfileFlow(userId)
            .map { profile ->
                profile?.toDalnoRenData()
            }

    /**
     * Cold flow: each collection looks the user up by the client user id, then follows that user's
     * community data; a failed lookup emits one null and completes.
     */
    fun communityDataFlowByClientUserId(clientUserId: String): Flow<DalnoRenData?> =
        flow {
            // The collector's extension (CommunityDataFlowByClientUserId.kt), which this
            // member's name hides
            this.communityDataFlowByClientUserId(clientUserId)
        }

    /**
     * A failed fetch is turned into null by getOrNull, so the error detail is dropped.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    suspend fun fetchCommunityData(userId: String): DalnoRenData? =
        profileRepository.fetchProfile(userId)
            .getOrNull()
            ?.toDalnoRenData()

    /**
     * Same path as fetchCommunityData but keyed by the client user id; a failure also gives null.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    suspend fun fetchCommunityDataByClientUserId(clientUserId: String): DalnoRenData? =
        profileRepository.fetchProfileByClientUserId(clientUserId).getOrNull()
            ?.toDalnoRenData()

    /**
     * Does nothing unless initialised, so calling it twice is harmless.
     */
    fun stop() {
        if (!isInitialised()) return

        // Uses the non-suspending emit because stop is not a suspend function. It is emitted
        // before the container is retired, while the repository and its collectors still exist.
        eventRepository.tryEmitEvent(SDKEvent.Stopped)

        // The container is unpublished first, so whileInitialised flows turn empty before the
        // scope is cancelled and Koin is closed.
        retireContainer {
            // The checks guard against lateinit access, since retireContainer itself does not
            // assume initialize has run.
            if (this::sdkScope.isInitialized) {
                sdkScope.cancel()
            }
            if (isKoinInitialised()) {
                koinApp.close()
            }
        }
    }

    /**
     * Sets activeKoin before raising the flag, so anyone reacting to isInitialised becoming true
     * already finds the container published.
     */
    internal fun publishContainer(koin: Koin) {
        activeKoin.value = koin
        isInitialisedFlow.update { true }
    }

    /**
     * Clears the container and the flag before running the release lambda, so observers stop using
     * the container before its resources are freed.
     */
    internal fun retireContainer(releaseContainer: () -> Unit) {
        activeKoin.value = null
        isInitialisedFlow.update { false }
        releaseContainer()
    }

}

/*
 * Sets up dependency injection for the SDK: resolveServerEndpoint picks the host and port, and
 * octopusSdkModules configures a KoinApplication with an error-only logger, the Android context
 * and the SDK's modules, passing each module factory the parameters it needs.
 */

/**
 * Resolves the (host, port) pair the SDK connects to: the given
 * [apiServer] when there is one, otherwise the fallback host and port.
 */
fun resolveServerEndpoint(
    apiServer: ApiServer?,
    fallbackHost: String,
    fallbackPort: Int,
): Pair<String, Int> =
    if (apiServer != null) apiServer.unbracketedHost to apiServer.port
    else fallbackHost to fallbackPort

/**
 * The scope, host, port, key, connection mode and links host are not kept here but handed to the
 * module factories, so dataStoreModule and networkModule share one sdkScope.
 */
fun KoinApplication.octopusSdkModules(
    context: Context,
    sdkScope: CoroutineScope,
    serverHost: String,
    serverPort: Int,
    linksHost: String,
    apiKey: String,
    connectionMode: ConnectionMode,
) {
    // Only DI errors are logged.
    androidLogger(Level.ERROR)
    // The datastore and image definitions call androidContext(), so the context has to be set on
    // this same KoinApplication.
    androidContext(context)
    // All modules load into one graph, so a type bound in one module can be resolved by
    // definitions in another.
    modules(
        databaseModule,
        dataStoreModule(sdkScope),
        octopusImageModule,
        mapperModule,
        networkModule(sdkScope, serverHost, serverPort, apiKey),
        repositoryModule(apiKey, connectionMode, linksHost),
        octopusUseCaseModule,
        eventsModule,
    )
}
