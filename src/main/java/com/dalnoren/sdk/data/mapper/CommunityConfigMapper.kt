/*
 * Maps the community's configuration from the protocol to the stored CommunityConfigEntity and to
 * the domain's CommunityConfig, and the protocol's gamification actions to the domain's.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.CommunityConfigEntity
import com.dalnoren.sdk.data.local.entity.GamificationEntity
import com.dalnoren.sdk.data.remote.proto.GamificationAction
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.ProfileFieldLockState
import com.dalnoren.sdk.domain.model.ProfileFieldsLock
import com.dalnoren.sdk.data.remote.proto.CommunityConfig as CommunityConfigProto

class CommunityConfigMapper {
    /**
     * Optional sub-messages are checked with hasX before they are read, so an unset one becomes
     * null here instead of the protocol's default instance.
     */
    fun toEntity(config: CommunityConfigProto): CommunityConfigEntity {
        // With no content options, every picture and poll flag below defaults to true.
        val options = config.contentOptions.takeIf { config.hasContentOptions() }
        val locks = config.profileFieldsLock.takeIf { config.hasProfileFieldsLock() }
        return CommunityConfigEntity(
            forceLoginOnStrongActions = config.forceLoginOnStrongActions,
            gamification = config.gamification.takeIf { config.hasGamification() }?.let { gamification ->
                GamificationEntity(
                    levels = gamification.levelsList.map { level ->
                        GamificationEntity.Level(
                            index = level.index,
                            name = if (level.hasName()) level.name else null,
                            nextLevelPoints = if (level.hasNextLevelPoints()) level.nextLevelPoints else null,
                            lightBackgroundColor = if (level.hasLight()) level.light.background else null,
                            lightTextColor = if (level.hasLight()) level.light.text else null,
                            darkBackgroundColor = if (level.hasDark()) level.dark.background else null,
                            darkTextColor = if (level.hasDark()) level.dark.text else null,
                        )
                    },
                    pointsNameFull = gamification.pointsName,
                    pointsNameShortSingular = gamification.pointsShortSingular,
                    pointsNameShortPlural = gamification.pointsShortPlural,
                    actionsPoints = gamification.actionsPointsList
                        .mapNotNull { points -> points.action.toDomain()?.let { it.name to points.points } }
                        .toMap(),
                )
            },
            displayAccountAge = config.displayAccountAge,
            poweredBy = when (config.poweredBy.kind) {
                // The powered-by kind is stored as one of the companion's strings. Any kind other
                // than CUSTOM or HIDDEN, unknown ones included, is stored as the default string,
                // and an empty logo URL is stored as null.
                CommunityConfigProto.PoweredBy.Kind.CUSTOM -> POWERED_BY_CUSTOM
                CommunityConfigProto.PoweredBy.Kind.HIDDEN -> POWERED_BY_HIDDEN
                else -> POWERED_BY_DEFAULT
            },
            poweredByLightLogoUrl = config.poweredBy.lightLogoUrl.ifEmpty { null },
            poweredByDarkLogoUrl = config.poweredBy.darkLogoUrl.ifEmpty { null },
            nicknameLock = locks?.nickname?.name,
            avatarLock = locks?.avatar?.name,
            bioLock = locks?.bio?.name,
            postPicturesEnabled = options?.postPictures ?: true,
            postPollsEnabled = options?.postPolls ?: true,
            commentPicturesEnabled = options?.commentPictures ?: true,
            replyPicturesEnabled = options?.replyPictures ?: true,
            exposeClientUserId = config.exposeClientUserId,
            termsAcceptanceMode = config.termsAcceptanceMode.name,
        )
    }

    /**
     * Levels are keyed by their index, so two levels with the same index leave only the later one.
     * Stored action names that match no Gamification.Action are skipped. A terms mode name that
     * matches no case reads as IMPLICIT.
     */
    fun toDomain(entity: CommunityConfigEntity): CommunityConfig = CommunityConfig(
        forceLoginOnStrongActions = entity.forceLoginOnStrongActions,
        gamification = entity.gamification?.let { gamification ->
            CommunityConfig.Gamification(
                levels = gamification.levels.associate { level ->
                    level.index to CommunityConfig.Gamification.Level(
                        index = level.index,
                        name = level.name,
                        nextLevelPoints = level.nextLevelPoints,
                        colors = level.colors(),
                    )
                },
                pointsName = CommunityConfig.Gamification.Points.Name(
                    gamification.pointsNameFull, gamification.pointsNameShortSingular, gamification.pointsNameShortPlural,
                ),
                actionsPoints = gamification.actionsPoints.mapNotNull { (name, points) ->
                    Gamification.Action.entries.firstOrNull { it.name == name }?.let { it to points }
                }.toMap(),
            )
        },
        displayAccountAge = entity.displayAccountAge,
        poweredByOctopus = when (entity.poweredBy) {
            // A custom logo keeps the light URL, or an empty string when there is none, and the
            // dark URL falls back to the light one: light "a" with no dark gives ("a", "a").
            POWERED_BY_CUSTOM -> CommunityConfig.PoweredByOctopus.Custom(
                entity.poweredByLightLogoUrl.orEmpty(), entity.poweredByDarkLogoUrl ?: entity.poweredByLightLogoUrl.orEmpty(),
            )
            // Any stored string other than the custom and hidden constants reads as the default.
            POWERED_BY_HIDDEN -> CommunityConfig.PoweredByOctopus.Hidden
            else -> CommunityConfig.PoweredByOctopus.Default
        },
        profileFieldsLock = ProfileFieldsLock(
            nickname = lockState(entity.nicknameLock),
            avatar = lockState(entity.avatarLock),
            bio = lockState(entity.bioLock),
        ),
        contentOptions = CommunityConfig.ContentOptions(
            post = CommunityConfig.ContentOptions.PostOptions(entity.postPicturesEnabled, entity.postPollsEnabled),
            comment = CommunityConfig.ContentOptions.CommentOptions(entity.commentPicturesEnabled),
            reply = CommunityConfig.ContentOptions.ReplyOptions(entity.replyPicturesEnabled),
        ),
        exposeClientUserId = entity.exposeClientUserId,
        termsAcceptanceMode = CommunityConfig.TermsAcceptanceMode.entries.firstOrNull { it.name == entity.termsAcceptanceMode }
            ?: CommunityConfig.TermsAcceptanceMode.IMPLICIT,
    )

    /**
     * Colors exist only when the light background is set; without it the result is null even if
     * dark colors were stored. A missing dark background reuses the light colors, and a missing
     * text color becomes an empty string.
     */
    private fun GamificationEntity.Level.colors(): CommunityConfig.Gamification.Level.LevelColors? {
        val light = lightBackgroundColor?.let { background ->
            CommunityConfig.Gamification.Level.LevelColors.LevelColor(background, lightTextColor.orEmpty())
        } ?: return null
        val dark = darkBackgroundColor?.let { background ->
            CommunityConfig.Gamification.Level.LevelColors.LevelColor(background, darkTextColor.orEmpty())
        } ?: light
        return CommunityConfig.Gamification.Level.LevelColors(light, dark)
    }

    /**
     * A null or unknown lock name reads as EDITABLE, so a missing lock leaves the field editable.
     */
    private fun lockState(name: String?): ProfileFieldLockState =
        ProfileFieldLockState.entries.firstOrNull { it.name == name } ?: ProfileFieldLockState.EDITABLE

    private companion object {
        const val POWERED_BY_DEFAULT = "Default"
        const val POWERED_BY_CUSTOM = "Custom"
        const val POWERED_BY_HIDDEN = "Hidden"
    }
}

/** Null for NO_ACTION. */
fun GamificationAction.toDomain(): Gamification.Action? = Gamification.Action.entries.firstOrNull { it.name == name }
