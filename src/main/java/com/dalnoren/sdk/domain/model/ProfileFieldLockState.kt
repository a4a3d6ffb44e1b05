/*
 * Lists the three editing states a single profile field can be in.
 */
package com.dalnoren.sdk.domain.model

public enum class ProfileFieldLockState {
    EDITABLE,
    READ_ONLY,
    DISABLED,
}
