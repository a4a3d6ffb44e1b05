/*
 * Lists the three possible results of a profile tap.
 */
package com.dalnoren.sdk.ui.common.viewmodel

/**
 * Where a tap on a user profile leads.
 */
enum class ProfileTapTarget {
    HOST_CLIENT_PROFILE,
    OCTOPUS_ACTIVITY,
    NATIVE_PROFILE,
}
