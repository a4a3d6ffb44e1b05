/*
 * The user of this install, their profile and their access to the community, as one chain
 * (connection, profile, user). The Octopus user and its JWT, the host app's user and the push token
 * live in the secured store; the profiles and the user config in the database, read as flows. A
 * guest is connected when no user is stored; a host app's user connects with the token its
 * provider gives, and that provider is kept to refresh the user's entitlements. Changes of the
 * connected user and of the current profile are made one at a time.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.dao.ProfileDao
import com.dalnoren.sdk.data.local.dao.UserConfigDao
import com.dalnoren.sdk.data.local.datastore.SecuredDataStore
import com.dalnoren.sdk.data.mapper.ProfileMapper
import com.dalnoren.sdk.data.mapper.UserConfigMapper
import com.dalnoren.sdk.data.mapper.UserMapper
import com.dalnoren.sdk.data.mapper.toDomain
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.Connection
import com.dalnoren.sdk.data.remote.proto.CurrentProfile
import com.dalnoren.sdk.data.remote.proto.DeletionRequest
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.ProfileRequest
import com.dalnoren.sdk.data.remote.proto.deletionRequest
import com.dalnoren.sdk.data.remote.proto.magicLinkRequest
import com.dalnoren.sdk.data.remote.proto.overrideAccessRequest
import com.dalnoren.sdk.data.remote.proto.profileRequest
import com.dalnoren.sdk.data.remote.proto.pushToken
import com.dalnoren.sdk.data.remote.proto.refreshEntitlementsRequest
import com.dalnoren.sdk.data.remote.proto.sendMagicLinkRequest
import com.dalnoren.sdk.data.remote.proto.userIdRequest
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.DeleteProfileReason
import com.dalnoren.sdk.domain.model.MagicLinkRequest
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.model.User
import com.dalnoren.sdk.domain.model.UserConfig
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.CloseOctopusErrorCodeDisplay
import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionResult
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.domain.repository.GuestError
import com.dalnoren.sdk.domain.repository.MagicLinkError
import com.dalnoren.sdk.domain.repository.ProfileUpdateError
import com.dalnoren.sdk.domain.repository.ProfileUpdateResult
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.SendMagicLinkError
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Keeps this install's user, session, profile and community access. It connects guests, magic-link
 * users and host app users through the gRPC client, stores each connection's user in the secured
 * store and its profile in the database, and derives the connection state from the profile flow.
 * One mutex serialises the steps that replace the stored user or profile. Because Mutex is not
 * reentrant, code that already holds it calls the private helpers (fetchCurrentProfile,
 * connectGuest, connectClientUser) rather than the locking public methods. After a successful
 * connection or logout, checkPushNotificationsToken is called once the lock is released.
 */
class ConnectionRepositoryImpl(
    override val connectionMode: ConnectionMode,
    private val client: OctopusGrpcClient,
    private val securedDataStore: SecuredDataStore,
    private val profileDao: ProfileDao,
    private val userConfigDao: UserConfigDao,
    private val userMapper: UserMapper,
    private val profileMapper: ProfileMapper,
    private val userConfigMapper: UserConfigMapper,
) : ConnectionRepository {

    /** The host app's token provider given at the last connectUser, for refreshEntitlements. */
    @Volatile
    private var tokenProvider: (suspend () -> String)? = null

    /**
     * Not reentrant: a locked block that called a public method taking this lock would wait on
     * itself forever.
     */
    private val mutex = Mutex()

    /**
     * One shared empty request for the calls that take no arguments.
     */
    private val empty = Empty.getDefaultInstance()

    // User

    override suspend fun getUser(): User? = securedDataStore.getUser()

    /**
     * Does nothing when no user is stored; only the JWT of the stored user changes.
     */
    override suspend fun updateJwt(jwt: String) {
        getUser()?.let { securedDataStore.setUser(it.copy(jwt = jwt)) }
    }

    /**
     * Removes only the stored user. Unlike clearUser, it leaves the host user, the magic link
     * request and the profile in place.
     */
    override suspend fun deleteUser() {
        securedDataStore.setUser(null)
    }

    override suspend fun getUserConfig(): UserConfig? = userConfigDao.getUserConfig()?.let(userConfigMapper::toDomain)

    /**
     * Emits null while no user config is stored.
     */
    override val userConfigFlow: Flow<UserConfig?> = userConfigDao.getUserConfigFlow().map { it?.let(userConfigMapper::toDomain) }

    override suspend fun getPushNotificationsToken(): String? = securedDataStore.getPushToken()

    /** The token is kept, and sent once a user is connected. */
    override suspend fun registerPushNotificationsToken(token: String?): OctopusResult<Unit, ServerError> {
        // Stored first, so a token given while no user exists is kept for later.
        securedDataStore.setPushToken(token)
        // Without a user no call is made and Success is returned at once.
        if (getUser() == null) return OctopusResult.Success(Unit)
        // A null token sends the message with its token left unset.
        return grpcResult { client.notifications.registerPushToken(pushToken { token?.let { this.token = it } }) }.mapSuccess { }
    }

    /**
     * Any server error becomes GetCommunityAccessError.Unknown carrying the field error's message.
     * On success the access is stored as the user config, which userConfigFlow then emits.
     */
    override suspend fun fetchCommunityAccess(): OctopusResult<UserConfig, CommunityConfigRepository.GetCommunityAccessError> =
        grpcResult({ CommunityConfigRepository.GetCommunityAccessError.Unknown(it.message) }) {
            client.community.getAccess(empty)
        }.mapSuccess { access ->
            val entity = userConfigMapper.toEntity(access)
            userConfigDao.upsert(entity)
            userConfigMapper.toDomain(entity)
        }

    override suspend fun overrideCommunityAccess(
        hasAccess: Boolean,
    ): OctopusResult<Unit, CommunityConfigRepository.OverrideCommunityAccessError> =
        grpcResult({ CommunityConfigRepository.OverrideCommunityAccessError.Unknown(it.message) }) {
            client.community.overrideAccess(overrideAccessRequest { this.hasAccess = hasAccess })
        }.mapSuccess {
            // The refetch's result is ignored, so the override reports success even if the refetch
            // fails and the stored user config stays as it was.
            fetchCommunityAccess()
            Unit
        }

    // Profile

    override suspend fun getProfile(): CurrentUserProfile? = profileDao.getCurrentUserProfile()?.let(profileMapper::toDomain)

    override val profileFlow: Flow<CurrentUserProfile?> =
        profileDao.getCurrentUserProfileFlow().map { it?.let(profileMapper::toDomain) }

    /**
     * Reads the database only; fetchProfile(userId) is what fills it.
     */
    override fun getProfileFlow(userId: String): Flow<OtherUserProfile?> =
        profileDao.getProfileFlow(userId).map { it?.let(profileMapper::toDomain) }

    override suspend fun fetchProfile(userId: String): OctopusResult<OtherUserProfile?, CloseOctopusErrorCodeDisplay> =
        fetchOtherProfile(profileRequest { this.userId = userId })

    override suspend fun fetchProfileByClientUserId(clientUserId: String): OctopusResult<OtherUserProfile?, CloseOctopusErrorCodeDisplay> =
        fetchOtherProfile(profileRequest { this.clientUserId = clientUserId })

    /**
     * Shared by the lookups by userId and by clientUserId. The profile is stored among the
     * profiles, so getProfileFlow for that user emits it.
     */
    private suspend fun fetchOtherProfile(request: ProfileRequest): OctopusResult<OtherUserProfile?, CloseOctopusErrorCodeDisplay> =
        grpcResult(::closeOctopusError) { client.profiles.getProfile(request) }.mapSuccess { profile ->
            val entity = profileMapper.toEntity(profile)
            profileDao.upsertProfiles(listOf(entity))
            profileMapper.toDomain(entity)
        }

    /**
     * Locked so the fetch can't interleave with a connection change that replaces the current
     * profile.
     */
    override suspend fun fetchProfile(): OctopusResult<CurrentUserProfile, CloseOctopusErrorCodeDisplay> =
        mutex.withLock { fetchCurrentProfile() }

    /**
     * Takes no lock, so the caller must hold the mutex, as fetchProfile and checkConnection do.
     */
    private suspend fun fetchCurrentProfile(): OctopusResult<CurrentUserProfile, CloseOctopusErrorCodeDisplay> =
        grpcResult(::closeOctopusError) { client.profiles.getMyProfile(empty) }.mapSuccess { storeProfile(it) }

    override suspend fun fetchNotificationsBadge(): OctopusResult<Int, ServerError> =
        grpcResult { client.profiles.getNotificationsBadge(empty) }.mapSuccess { badge ->
            mutex.withLock {
                // Read and write happen under the lock, so no connection can replace the profile
                // in between. Without a stored profile nothing is written, but the count is still
                // returned.
                profileDao.getCurrentUserProfile()?.let {
                    profileDao.replaceCurrentUserProfile(it.copy(notSeenNotificationsCount = badge.notSeenCount))
                }
            }
            badge.notSeenCount
        }

    override suspend fun createProfile(profile: CurrentUserProfile): OctopusResult<ProfileUpdateResult, ProfileUpdateError> =
        updateProfile(profile, null)

    override suspend fun updateProfile(
        newProfile: CurrentUserProfile,
        previousProfile: CurrentUserProfile?,
        findAvailableNickname: Boolean,
    ): OctopusResult<ProfileUpdateResult, ProfileUpdateError> {
        // The mapper reads the picture. An IOException becomes an invalid-argument picture error
        // before any lock or network call.
        val request = try {
            profileMapper.toUpdate(newProfile, previousProfile, findAvailableNickname)
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(ProfileUpdateError.PictureError.Unknown(e.message ?: "Cannot read the picture"))
        }
        return mutex.withLock {
            // The server's profile replaces the stored one. The result pairs it with the caller's
            // previous profile and any gamification action.
            grpcResult(::profileUpdateError) { client.profiles.updateProfile(request) }.mapSuccess { response ->
                ProfileUpdateResult(previousProfile, storeProfile(response.profile), response.gamificationAction.toDomain())
            }
        }
    }

    /**
     * The server answers with the current profile, which replaces the stored one.
     */
    override suspend fun blockProfile(userId: String): OctopusResult<Unit, CloseOctopusErrorCodeDisplay> = mutex.withLock {
        grpcResult(::closeOctopusError) { client.profiles.blockUser(userIdRequest { this.userId = userId }) }
            .mapSuccess { storeProfile(it); Unit }
    }

    /** The account goes at once, so the install carries on with a guest. */
    override suspend fun requestProfileDelete(reason: DeleteProfileReason): OctopusResult<Unit, CloseOctopusErrorCodeDisplay> =
        grpcResult(::closeOctopusError) {
            // On success logout clears the user and connects a guest; logout's own outcome doesn't
            // affect this result.
            client.profiles.requestDeletion(deletionRequest { this.reason = reason.toProto() })
        }.mapSuccess { logout() }

    /**
     * Only the database profile goes and the stored user remains, so getConnectionState becomes
     * NotConnected while getUser still returns the user.
     */
    override suspend fun deleteProfile() {
        profileDao.deleteCurrentUserProfile()
    }

    // Connection

    override fun getAppManagedFields(): Set<ProfileField> = (connectionMode as? ConnectionMode.SSO)?.appManagedFields.orEmpty()

    /** Connected while a profile of the stored user is known. */
    override suspend fun getConnectionState(): ConnectionState = getProfile()?.let(ConnectionState::Connected) ?: ConnectionState.NotConnected

    /**
     * distinctUntilChanged drops repeats, so rewriting an unchanged profile emits nothing, while
     * any field change emits a new Connected.
     */
    override fun getConnectionStateFlow(): Flow<ConnectionState> =
        profileFlow.map { profile -> profile?.let(ConnectionState::Connected) ?: ConnectionState.NotConnected }.distinctUntilChanged()

    /**
     * Without a user, a guest is connected. Otherwise the profile is fetched again; when the server
     * no longer knows the user's JWT, the host's user connects again with the kept token provider,
     * or a guest takes the place of a guest.
     */
    override suspend fun checkConnection(profile: CurrentUserProfile?): OctopusResult<ConnectionResult, ServerError> = mutex.withLock {
        // Calls connectGuest rather than connectAsGuest because the lock is already held.
        if (getUser() == null) return@withLock connectGuest()
        when (val result = fetchCurrentProfile()) {
            is OctopusResult.Success -> OctopusResult.Success(ConnectionResult(ConnectionState.Connected(result.data)))
            is OctopusResult.Failure.UserNotAuthenticated -> {
                val clientUser = securedDataStore.getClientUser()
                val provider = tokenProvider
                // Reconnection needs all three: a caller-given non-guest profile, a stored host
                // user and a kept provider. Any other case, including a null profile, drops the
                // stored user and connects a guest.
                if (profile?.isGuest == false && clientUser != null && provider != null) {
                    connectClientUser(clientUser, provider)
                } else {
                    clearUser()
                    connectGuest()
                }
            }
            is OctopusResult.Failure -> result
        }
    }

    /**
     * A user stored meanwhile (e.g. the host's, connected right after initialize) is kept: the check
     * runs under the lock that connections take.
     */
    override suspend fun connectAsGuest(): OctopusResult<ConnectionResult, GuestError> = mutex.withLock {
        // Makes no network call when a user exists. The state returned can still be NotConnected
        // if that user has no stored profile.
        if (getUser() != null) OctopusResult.Success(ConnectionResult(getConnectionState())) else connectGuest()
    }

    /**
     * Callers hold the mutex; storeConnection saves the guest's user and profile together.
     */
    private suspend fun connectGuest(): OctopusResult<ConnectionResult, GuestError> =
        grpcResult({ GuestError.Unknown(it.message) }) { client.auth.connectAsGuest(empty) }
            .mapSuccess { connection -> ConnectionResult(ConnectionState.Connected(storeConnection(connection))) }

    /** The user of this install becomes a guest. */
    override suspend fun logout() {
        // The provider is cleared first, so refreshEntitlements fails with NoClientTokenProvider
        // from then on. A failed connectGuest is ignored and leaves no stored user until a later
        // checkConnection connects a guest.
        mutex.withLock {
            tokenProvider = null
            clearUser()
            connectGuest()
        }
        checkPushNotificationsToken()
    }

    /**
     * Clears the user, the host user, any pending magic link and the current profile. The push
     * token and the user config are kept.
     */
    private suspend fun clearUser() {
        securedDataStore.setUser(null)
        securedDataStore.setClientUser(null)
        securedDataStore.setMagicLinkRequest(null)
        profileDao.deleteCurrentUserProfile()
    }

    override suspend fun getMagicLinkRequest(): MagicLinkRequest? = securedDataStore.getMagicLinkRequest()

    /**
     * Only non-null requests are emitted, so clearing the request emits nothing.
     */
    override fun getMagicLinkRequestFlow(): Flow<MagicLinkRequest> = securedDataStore.magicLinkRequestFlow.filterNotNull()

    /**
     * The returned id and email are stored, so checkMagicLinkConfirmation can send them back.
     */
    override suspend fun sendMagicLink(email: String, deepLink: String?): OctopusResult<MagicLinkRequest, SendMagicLinkError> =
        grpcResult(::sendMagicLinkError) {
            client.auth.sendMagicLink(sendMagicLinkRequest {
                this.email = email
                deepLink?.let { this.deepLink = it }
            })
        }.mapSuccess { request ->
            MagicLinkRequest(request.id, request.email).also { securedDataStore.setMagicLinkRequest(it) }
        }

    override suspend fun checkMagicLinkConfirmation(): OctopusResult<ConnectionState, MagicLinkError> {
        // Fails without a call when no link was sent or the request was cleared.
        val request = getMagicLinkRequest()
            ?: return OctopusResult.Failure.InvalidArguments(MagicLinkError.Other("No magic link was sent"))
        // Only on success is the request cleared and the connection stored; a failure keeps the
        // request for another check.
        val result = mutex.withLock {
            grpcResult(::magicLinkError) {
                client.auth.checkMagicLink(magicLinkRequest {
                    id = request.id
                    email = request.email
                })
            }.mapSuccess { connection ->
                securedDataStore.setMagicLinkRequest(null)
                ConnectionState.Connected(storeConnection(connection))
            }
        }
        if (result is OctopusResult.Success) checkPushNotificationsToken()
        return result
    }

    override suspend fun deleteMagicLinkRequest() {
        securedDataStore.setMagicLinkRequest(null)
    }

    override suspend fun getClientUser(): ClientUser? = securedDataStore.getClientUser()

    override fun getClientUserFlow(): Flow<ClientUser?> = securedDataStore.clientUserFlow

    /**
     * The profile fields the host app manages are always sent; the others only when this host
     * user connects on this install for the first time.
     */
    override suspend fun connectUser(
        clientUser: ClientUser,
        tokenProvider: suspend () -> String,
    ): OctopusResult<ConnectionResult, ClientUserError> {
        // Kept before the lock and whatever the outcome, so checkConnection and
        // refreshEntitlements use this provider even after a failed connection.
        this.tokenProvider = tokenProvider
        val result = mutex.withLock { connectClientUser(clientUser, tokenProvider) }
        if (result is OctopusResult.Success) checkPushNotificationsToken()
        return result
    }

    private suspend fun connectClientUser(
        clientUser: ClientUser,
        tokenProvider: suspend () -> String,
    ): OctopusResult<ConnectionResult, ClientUserError> {
        // Cancellation is rethrown so the coroutine still ends; any other exception from the
        // host's provider becomes MissingToken.
        val token = try {
            tokenProvider()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return OctopusResult.Failure.InvalidArguments(ClientUserError.MissingToken())
        }
        // Compared with the host user stored before this connection. The same userId sends only
        // the app-managed fields, which are empty unless the mode is SSO; a different or absent
        // stored user sends ProfileField.ALL. For example, stored "a" and incoming "a" send just
        // the managed fields.
        val fields = if (securedDataStore.getClientUser()?.userId == clientUser.userId) getAppManagedFields() else ProfileField.ALL
        val request = try {
            userMapper.toSsoRequest(clientUser, token, fields)
        } catch (e: IOException) {
            return OctopusResult.Failure.InvalidArguments(
                ClientUserError.ProfileError(ProfileUpdateError.PictureError.Unknown(e.message ?: "Cannot read the picture")),
            )
        }
        // Read before the call so the result can show what the connection changed.
        val previousProfile = getProfile()
        return grpcResult(::clientUserError) { client.auth.connectWithSso(request) }.mapSuccess { connection ->
            securedDataStore.setClientUser(clientUser)
            // storeConnection finishes even if the caller is cancelled, so the user and profile
            // are written together.
            val profile = storeConnection(connection)
            val action = connection.gamificationAction.toDomain()
            // An update is reported only for the same user whose profile now differs, or when the
            // server sent a gamification action. A first connection or a user switch without an
            // action reports none.
            val changed = previousProfile?.userId == profile.userId && previousProfile != profile
            ConnectionResult(
                connectionState = ConnectionState.Connected(profile),
                profileUpdate = ProfileUpdateResult(previousProfile, profile, action).takeIf { changed || action != null },
            )
        }
    }

    override suspend fun refreshEntitlements(): OctopusResult<Unit, RefreshEntitlementsError> {
        // Read once, so a logout after this point doesn't stop the refresh already under way.
        val provider = tokenProvider
            ?: return OctopusResult.Failure.InvalidArguments(RefreshEntitlementsError.NoClientTokenProvider())
        val token = try {
            provider()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return OctopusResult.Failure.InvalidArguments(RefreshEntitlementsError.ServerError(e.message ?: "No token", e))
        }
        val result = mutex.withLock {
            grpcResult(::refreshEntitlementsError) {
                client.auth.refreshEntitlements(refreshEntitlementsRequest { this.token = token })
            }.mapSuccess { storeProfile(it); Unit }
        }
        // Only NoNetwork is turned into an invalid-argument RefreshEntitlementsError.NoNetwork;
        // every other result passes through unchanged.
        return if (result == OctopusResult.Failure.NoNetwork) {
            OctopusResult.Failure.InvalidArguments(RefreshEntitlementsError.NoNetwork())
        } else {
            result
        }
    }

    /** Both are stored even when the caller is cancelled between them, so a stored user has its profile. */
    private suspend fun storeConnection(connection: Connection): CurrentUserProfile = withContext(NonCancellable) {
        securedDataStore.setUser(userMapper.toDomain(connection))
        storeProfile(connection.profile)
    }

    /**
     * Replaces the current-user profile row and returns the model mapped from that same entity.
     */
    private suspend fun storeProfile(profile: CurrentProfile): CurrentUserProfile {
        val entity = profileMapper.toEntity(profile)
        profileDao.replaceCurrentUserProfile(entity)
        return profileMapper.toDomain(entity)
    }

    /**
     * An exhaustive when expression, so a new DeleteProfileReason won't compile until it is mapped
     * here.
     */
    private fun DeleteProfileReason.toProto(): DeletionRequest.Reason = when (this) {
        DeleteProfileReason.NoMoreInterested -> DeletionRequest.Reason.NO_MORE_INTERESTED
        DeleteProfileReason.MissingKeyFeatures -> DeletionRequest.Reason.MISSING_KEY_FEATURES
        DeleteProfileReason.TechnicalIssues -> DeletionRequest.Reason.TECHNICAL_ISSUES
        DeleteProfileReason.ConfidentialityWorrying -> DeletionRequest.Reason.CONFIDENTIALITY_WORRYING
        DeleteProfileReason.CommunityQuality -> DeletionRequest.Reason.COMMUNITY_QUALITY
        DeleteProfileReason.ReducingSnTime -> DeletionRequest.Reason.REDUCING_SN_TIME
        DeleteProfileReason.Other -> DeletionRequest.Reason.OTHER
    }
}
