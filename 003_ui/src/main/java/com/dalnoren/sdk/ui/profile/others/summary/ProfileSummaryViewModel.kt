/*
 * Pure predicates that decide which profile-lookup failure applies, from nullable ids and the
 * loaded profile.
 */
package com.dalnoren.sdk.ui.profile.others.summary

import com.dalnoren.sdk.domain.model.OtherUserProfile

internal fun profileClientLookupFailed(
    userId: String?,
    clientUserId: String?,
    requestedUserId: String?
): Boolean {
    // A client id was given, yet there is neither a resolved user id nor a requested one.
    return userId == null &&
        clientUserId != null &&
        requestedUserId == null
}

internal fun userIdProfileNotFound(
    userId: String?,
    profile: OtherUserProfile?
): Boolean {
    return userId != null && profile == null
}
