package com.dalnoren.sdk

/**
 * Represents the entitlements currently granted to a user.
 *
 * @property entitlements A set of entitlement identifiers granted to the user.
 * @property clientUserId The client-supplied user ID for SSO sessions; `null` when unavailable or when the user is a guest.
 */
public data class OctopusProfile(
    val entitlements: Set<String>,
    val clientUserId: String? = null,
)
