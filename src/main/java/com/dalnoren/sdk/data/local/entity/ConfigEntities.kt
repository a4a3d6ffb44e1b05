/*
 * The community configuration and the user configuration, each stored as a single row (id 0).
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A CommunityConfig. poweredBy is Default, Custom (with both logo URLs) or Hidden; the profile
 * field locks are ProfileFieldLockState names; termsAcceptanceMode is a TermsAcceptanceMode name.
 */
@Entity(tableName = "community_config")
data class CommunityConfigEntity(
    @PrimaryKey val id: Int = 0,
    val forceLoginOnStrongActions: Boolean,
    val gamification: GamificationEntity? = null,
    val displayAccountAge: Boolean,
    val poweredBy: String = "Default",
    val poweredByLightLogoUrl: String? = null,
    val poweredByDarkLogoUrl: String? = null,
    val nicknameLock: String? = null,
    val avatarLock: String? = null,
    val bioLock: String? = null,
    val postPicturesEnabled: Boolean = true,
    val postPollsEnabled: Boolean = true,
    val commentPicturesEnabled: Boolean = true,
    val replyPicturesEnabled: Boolean = true,
    val exposeClientUserId: Boolean = false,
    val termsAcceptanceMode: String? = null,
)

/** A UserConfig. */
@Entity(tableName = "user_config")
data class UserConfigEntity(
    @PrimaryKey val id: Int = 0,
    val canAccessCommunity: Boolean = true,
    val accessDeniedMessage: String? = null,
)
