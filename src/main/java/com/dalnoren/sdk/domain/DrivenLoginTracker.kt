/*
 * Stores the latest requested driven-login action, and a newer request replaces one not yet read.
 */
package com.dalnoren.sdk.domain

import com.dalnoren.sdk.domain.model.OctopusDrivenLoginAction

internal class DrivenLoginTracker {
    @Volatile
    var pendingAction: OctopusDrivenLoginAction? = null

    @Synchronized
    fun notifyLoginRequested(action: OctopusDrivenLoginAction) {
        pendingAction = action
    }

    /**
     * Hands back the stored action only once, and later calls get null.
     */
    @Synchronized
    fun consumePendingAction(): OctopusDrivenLoginAction? =
        pendingAction.also { pendingAction = null }
}
