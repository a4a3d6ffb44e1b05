/*
 * Holds one lock state for each profile field, and every field defaults to EDITABLE.
 */
package com.dalnoren.sdk.domain.model

/**
 * Field-level profile editing states.
 */
public data class ProfileFieldsLock(
    val nickname: ProfileFieldLockState = ProfileFieldLockState.EDITABLE,
    val avatar: ProfileFieldLockState = ProfileFieldLockState.EDITABLE,
    val bio: ProfileFieldLockState = ProfileFieldLockState.EDITABLE,
) {
    public companion object {
        /**
         * Built with every default, so nickname, avatar and bio are all EDITABLE.
         */
        public val AllEditable: ProfileFieldsLock = ProfileFieldsLock()
    }
}
