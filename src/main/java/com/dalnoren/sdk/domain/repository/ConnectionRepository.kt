/*
 * Defines the connection contract on top of ProfileRepository. Connection state, the magic link
 * request and the client user each have a one-shot suspend getter and a Flow of changes.
 * Connection operations return an OctopusResult with a typed error. ConnectionState is either Connected, with a non-null profile, or NotConnected, and
 * ConnectionResult pairs it with an optional profile update.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.MagicLinkRequest
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import kotlinx.coroutines.flow.Flow

interface ConnectionRepository : ProfileRepository {
  val connectionMode: ConnectionMode

  /**
   * The set of ProfileField entries managed by the host app.
   */
  fun getAppManagedFields(): Set<ProfileField>

  suspend fun getConnectionState(): ConnectionState?

  /**
   * Live flow of connection state changes.
   */
  fun getConnectionStateFlow(): Flow<ConnectionState>

  /**
   * Reads the current profile through getProfile() first, then passes it, possibly null, to the
   * one-argument overload. Implementers therefore only have to provide that overload.
   */
  suspend fun checkConnection(): OctopusResult<ConnectionResult, ServerError> {
    return checkConnection(getProfile())
  }

  suspend fun checkConnection(profile: CurrentUserProfile?): OctopusResult<ConnectionResult, ServerError>

  suspend fun connectAsGuest(): OctopusResult<ConnectionResult, GuestError>

  suspend fun logout()

  suspend fun getMagicLinkRequest(): MagicLinkRequest?

  /**
   * Live flow of magic link request changes.
   */
  fun getMagicLinkRequestFlow(): Flow<MagicLinkRequest>

  /**
   * Sends a magic link to [email].
   */
  suspend fun sendMagicLink(
    email: String,
    deepLink: String? = null,
  ): OctopusResult<MagicLinkRequest, SendMagicLinkError>

  /**
   * Checks whether the stored magic link request has been confirmed
   * and returns the resulting connection state.
   */
  suspend fun checkMagicLinkConfirmation(): OctopusResult<ConnectionState, MagicLinkError>

  /**
   * Deletes any locally stored magic link request.
   */
  suspend fun deleteMagicLinkRequest()

  suspend fun getClientUser(): ClientUser?

  fun getClientUserFlow(): Flow<ClientUser?>

  /**
   * The token is supplied as a suspending function rather than a string, so it is obtained by
   * calling tokenProvider.
   */
  suspend fun connectUser(
    clientUser: ClientUser,
    tokenProvider: suspend () -> String,
  ): OctopusResult<ConnectionResult, ClientUserError>

  suspend fun refreshEntitlements(): OctopusResult<Unit, RefreshEntitlementsError>

  sealed interface ConnectionState {
    // isGuest reads through to the wrapped profile.
    data class Connected(override val profile: CurrentUserProfile) : ConnectionState {
      val isGuest get() = profile.isGuest
    }

    data object NotConnected : ConnectionState

    // Defaults to null. Only Connected overrides it, so NotConnected always reports no profile.
    val profile: CurrentUserProfile?
      get() = null
  }

  data class ConnectionResult(
    val connectionState: ConnectionState,
    val profileUpdate: ProfileUpdateResult? = null,
  )
}
