/*
 * Serves as an in-memory ConnectionRepository for tests and previews, on top of the fake profile
 * repository. The connection state is read from the inherited current-user profile: a profile
 * means Connected, none means NotConnected. Connecting a guest, a client user or a confirmed magic
 * link writes that profile, and logout clears it along with the client user.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.MagicLinkRequest
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.repository.ClientUserError
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionResult
import com.dalnoren.sdk.domain.repository.ConnectionRepository.ConnectionState
import com.dalnoren.sdk.domain.repository.GuestError
import com.dalnoren.sdk.domain.repository.MagicLinkError
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.SendMagicLinkError
import com.dalnoren.sdk.test.mock.MockCurrentUserProfiles
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Extends FakeProfileRepository, whose current-user profile is the only input to the connection
 * state, so a profile stored by connect shows up in both getConnectionState and its flow. The
 * client user and the pending magic link request each live in a separate state flow. Only two
 * calls return a failure: a magic link check with no stored request, and connectUser with a blank
 * token.
 */
class FakeConnectionRepository(
    override val connectionMode: ConnectionMode = ConnectionMode.SSO(),
) : FakeProfileRepository(), ConnectionRepository {

    /**
     * Holds the user last passed to connectUser with a non-blank token, and only logout clears it.
     * Both getClientUser and getClientUserFlow read it.
     */
    private val _clientUser = MutableStateFlow<ClientUser?>(null)
    /**
     * Holds at most one pending request. Each sendMagicLink replaces it, and a confirmation check
     * or deleteMagicLinkRequest clears it.
     */
    private val _magicLinkRequest = MutableStateFlow<MagicLinkRequest?>(null)

    /**
     * Only the SSO mode supplies app-managed fields, and any other mode gives an empty set.
     */
    override fun getAppManagedFields(): Set<ProfileField> =
        (connectionMode as? ConnectionMode.SSO)?.appManagedFields ?: emptySet()

    override suspend fun getConnectionState(): ConnectionState = _currentUserProfile.value.toConnectionState()

    /**
     * The flow is mapped from the inherited profile state, so each new profile value, including a
     * cleared one, emits a new connection state.
     */
    override fun getConnectionStateFlow(): Flow<ConnectionState> = _currentUserProfile.map { it.toConnectionState() }

    /**
     * Derives the state from the given profile without storing anything, and a null profile gives
     * NotConnected.
     */
    override suspend fun checkConnection(profile: CurrentUserProfile?): OctopusResult<ConnectionResult, ServerError> =
        OctopusResult.Success(ConnectionResult(profile.toConnectionState()))

    /**
     * The default mock profile, marked as a guest, becomes the current profile.
     */
    override suspend fun connectAsGuest(): OctopusResult<ConnectionResult, GuestError> =
        connect(MockCurrentUserProfiles.default.copy(isGuest = true))

    /**
     * Clears the client user first, then calls the inherited deleteUser.
     */
    override suspend fun logout() {
        _clientUser.value = null
        deleteUser()
    }

    override suspend fun getMagicLinkRequest(): MagicLinkRequest? = _magicLinkRequest.value

    /**
     * filterNotNull skips the null left after confirmation or deletion, so collectors only receive
     * actual requests.
     */
    override fun getMagicLinkRequestFlow(): Flow<MagicLinkRequest> = _magicLinkRequest.filterNotNull()

    override suspend fun sendMagicLink(
        email: String,
        deepLink: String?,
    ): OctopusResult<MagicLinkRequest, SendMagicLinkError> {
        val request = MagicLinkRequest(UUID.randomUUID().toString(), email)
        _magicLinkRequest.value = request
        return OctopusResult.Success(request)
    }

    /**
     * Every stored request counts as confirmed: it is consumed and its email signs the user in.
     */
    override suspend fun checkMagicLinkConfirmation(): OctopusResult<ConnectionState, MagicLinkError> {
        // With no stored request, the check fails with MagicLinkError.Other and leaves all state
        // unchanged.
        val request = _magicLinkRequest.value
            ?: return OctopusResult.Failure.InvalidArguments(MagicLinkError.Other("No magic link request"))
        // The request is cleared before connecting, so a second check fails until a new link is
        // sent.
        _magicLinkRequest.value = null
        val profile = MockCurrentUserProfiles.default.copy(isGuest = false, email = request.email)
        // connect is typed as Success, so data is read without a check, and only the connection
        // state is passed on.
        return connect(profile).let { OctopusResult.Success(it.data.connectionState) }
    }

    override suspend fun deleteMagicLinkRequest() {
        _magicLinkRequest.value = null
    }

    override suspend fun getClientUser(): ClientUser? = _clientUser.value

    override fun getClientUserFlow(): Flow<ClientUser?> = _clientUser

    /**
     * A blank token fails with MissingToken and changes nothing. Otherwise the client user's
     * nickname, when given, replaces the mock one.
     */
    override suspend fun connectUser(
        clientUser: ClientUser,
        tokenProvider: suspend () -> String,
    ): OctopusResult<ConnectionResult, ClientUserError> {
        // tokenProvider is called once, before any state changes.
        if (tokenProvider().isBlank()) return OctopusResult.Failure.InvalidArguments(ClientUserError.MissingToken())
        _clientUser.value = clientUser
        val default = MockCurrentUserProfiles.default
        return connect(
            default.copy(
                nickname = clientUser.profile?.nickname ?: default.nickname,
                isGuest = false,
                clientUserId = clientUser.userId,
            )
        )
    }

    override suspend fun refreshEntitlements(): OctopusResult<Unit, RefreshEntitlementsError> =
        OctopusResult.Success(Unit)

    /**
     * The successful connect paths all go through here, so the stored profile and the returned
     * state match. The state is always Connected because the profile is non-null.
     */
    private fun connect(profile: CurrentUserProfile): OctopusResult.Success<ConnectionResult> {
        setCurrentUserProfile(profile)
        return OctopusResult.Success(ConnectionResult(profile.toConnectionState()))
    }

    private fun CurrentUserProfile?.toConnectionState(): ConnectionState =
        this?.let { ConnectionState.Connected(it) } ?: ConnectionState.NotConnected
}
