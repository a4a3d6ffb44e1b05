/*
 * Decides how a profile's activity is shown. resolveActivityMode picks a mode from the ids at hand
 * and relies on isOtherUserActivity for the other-user case. connectedUserInitialTabIndex picks
 * the opening tab for the connected user's own screen.
 */
package com.dalnoren.sdk.ui.profile.activity

import com.dalnoren.sdk.ui.OctopusDestination

internal fun resolveActivityMode(
    userId: String?,
    clientUserId: String?,
    requestedUserId: String?,
    connectedUserId: String?,
): ActivityMode = when {
    // A client user id was given, but no user id came from it and no user was requested:
    // report the lookup failure instead of showing any user's activity.
    userId == null && clientUserId != null && requestedUserId == null ->
        ActivityMode.CLIENT_LOOKUP_FAILED
    // This case is checked only after the lookup-failure case. For example, requested "a" with
    // connected "b" gives OTHER_USER, while a null request that is not a lookup failure falls to
    // CONNECTED_USER.
    isOtherUserActivity(requestedUserId, connectedUserId) -> ActivityMode.OTHER_USER
    else -> ActivityMode.CONNECTED_USER
}

/**
 * The initial tab for the connected-user activity screen, or `null` if no user id was requested.
 *
 * When one was requested, opens on the notifications tab if there are unseen notifications,
 * otherwise on the posts tab.
 */
internal fun connectedUserInitialTabIndex(
    hadRequestedId: Boolean,
    hasUnseenNotifications: Boolean,
): Int? = when {
    !hadRequestedId -> null
    hasUnseenNotifications -> OctopusDestination.Activity.Notifications.selectedTabIndex
    else -> OctopusDestination.Activity.Posts.selectedTabIndex
}

/**
 * A non-null request with a null connected id also counts as another user.
 */
internal fun isOtherUserActivity(
    requestedUserId: String?,
    connectedUserId: String?
) = requestedUserId != null &&
    requestedUserId != connectedUserId
