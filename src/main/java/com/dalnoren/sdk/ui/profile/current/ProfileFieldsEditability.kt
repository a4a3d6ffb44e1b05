/*
 * Turns the domain's per-field lock states into the booleans the current-user profile screen
 * reads. The from factory maps each field, and showEditButton is derived from the three editable
 * flags.
 */
package com.dalnoren.sdk.ui.profile.current

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.ProfileFieldLockState
import com.dalnoren.sdk.domain.model.ProfileFieldsLock

@Immutable
internal data class ProfileFieldsEditability(
    val nicknameEditable: Boolean,
    val avatarEditable: Boolean,
    val bioEditable: Boolean,
    val bioHidden: Boolean
) {
    /**
     * bioHidden plays no part here. The button shows when at least one field can be edited.
     */
    val showEditButton: Boolean
        get() = nicknameEditable || avatarEditable || bioEditable

    companion object {
        /**
         * Only EDITABLE makes a field editable. The bio is hidden only when DISABLED, so in any
         * other state it stays visible but read-only.
         */
        fun from(lock: ProfileFieldsLock) =
            ProfileFieldsEditability(
                nicknameEditable = lock.nickname == ProfileFieldLockState.EDITABLE,
                avatarEditable = lock.avatar == ProfileFieldLockState.EDITABLE,
                bioEditable = lock.bio == ProfileFieldLockState.EDITABLE,
                bioHidden = lock.bio == ProfileFieldLockState.DISABLED
            )

        /**
         * Built once, from ProfileFieldsLock.AllEditable, when the companion object is first
         * initialised.
         */
        val AllEditable = from(ProfileFieldsLock.AllEditable)
    }
}
