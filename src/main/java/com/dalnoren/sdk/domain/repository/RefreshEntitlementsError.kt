/*
 * Names the fixed set of ways an entitlements refresh can fail. Callers can match every case with
 * an exhaustive when, and each case exposes errorMessage through the network ServerError contract.
 */
package com.dalnoren.sdk.domain.repository

sealed interface RefreshEntitlementsError : com.dalnoren.sdk.domain.network.ServerError {
    data class NoNetwork(override val errorMessage: String = "No network") : RefreshEntitlementsError
    data class NoClientTokenProvider(override val errorMessage: String = "No client token provider registered") : RefreshEntitlementsError
    data class UserNotConnected(override val errorMessage: String = "No connected user") : RefreshEntitlementsError
    data class UserBanned(override val errorMessage: String) : RefreshEntitlementsError
    /**
     * The nested ServerError hides the network interface inside this scope, which is why the
     * supertype above is fully qualified.
     */
    data class ServerError(override val errorMessage: String, val throwable: Throwable? = null) : RefreshEntitlementsError
}
