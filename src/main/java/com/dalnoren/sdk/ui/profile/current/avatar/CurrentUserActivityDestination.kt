/*
 * Chooses where viewing one's own profile leads; branches are tested in order, so
 * unifiedProfileEnabled wins over notifications.
 */
package com.dalnoren.sdk.ui.profile.current.avatar

import com.dalnoren.sdk.ui.OctopusDestination

internal fun currentUserActivityDestination(
    unifiedProfileEnabled: Boolean,
    hasUnseenNotifications: Boolean,
): OctopusDestination =
    when {
        unifiedProfileEnabled -> OctopusDestination.Activity.Notifications
        // Reached only when unifiedProfileEnabled is false; without unseen notifications the
        // result falls through to Posts.
        hasUnseenNotifications -> OctopusDestination.CurrentUserProfileSummary.Notifications
        else -> OctopusDestination.CurrentUserProfileSummary.Posts
    }
