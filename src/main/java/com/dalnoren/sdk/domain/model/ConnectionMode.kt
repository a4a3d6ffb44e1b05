/*
 * Two connection modes: SSO carries a set of ProfileField values, empty by default, while
 * OctopusAuth carries nothing.
 */
package com.dalnoren.sdk.domain.model

sealed class ConnectionMode {
    data class SSO(
        val appManagedFields: Set<ProfileField> = emptySet(),
    ) : ConnectionMode()
    data object OctopusAuth : ConnectionMode()
}
