/*
 * Enumerates the editable profile fields; ALL is a set holding every constant.
 */
package com.dalnoren.sdk.domain.model

public enum class ProfileField {
    NICKNAME,
    BIO,
    PICTURE,
    ;

    public companion object {
        public val ALL: Set<ProfileField> = entries.toSet()
    }
}
