/*
 * Turns repository flows into a stream of public OctopusProfile values, null while no profile
 * exists. octopusProfileFlow chooses its source once; both branches funnel through octopusProfile,
 * and equal consecutive results are dropped.
 */
package com.dalnoren.sdk

import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.ProfileRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal fun octopusProfileFlow(
    connectionRepository: ConnectionRepository,
    profileRepository: ProfileRepository,
): Flow<OctopusProfile?> {
    // connectionMode is read only at this call; in SSO mode, combine emits nothing until both
    // flows have emitted at least once.
    val flow = if (connectionRepository.connectionMode is ConnectionMode.SSO) {
        combine(
            profileRepository.profileFlow,
            connectionRepository.getClientUserFlow(),
        ) { profile, clientUser ->
            octopusProfile(profile, clientUser)
        }
    } else {
        profileRepository.profileFlow.map { profile ->
            octopusProfile(profile, null)
        }
    }
    return flow.distinctUntilChanged()
}

internal fun octopusProfile(
    profile: CurrentUserProfile?,
    clientUser: ClientUser?,
): OctopusProfile? {
    if (profile == null) {
        return null
    }

    // Guests never expose a client user id: a guest profile paired with a client user still gets a
    // null clientUserId.
    return OctopusProfile(
        entitlements = profile.entitlements.toSet(),
        clientUserId = clientUser?.userId?.takeUnless { profile.isGuest },
    )
}
