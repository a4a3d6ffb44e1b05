/*
 * Lists the three outcomes that resolveActivityMode chooses between.
 */
package com.dalnoren.sdk.ui.profile.activity

internal enum class ActivityMode {
    CONNECTED_USER,
    OTHER_USER,
    CLIENT_LOOKUP_FAILED,
}
