/*
 * Records one follow (true) or unfollow (false) of a group, with its date.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date

data class SyncFollowGroupAction(
    val groupId: String,
    val followed: Boolean,
    val actionDate: Date
)
