/*
 * Models a community's settings: login forcing, terms acceptance, branding, profile field locks,
 * which content types allow pictures and polls, and optional gamification. Every field except the
 * first three has a default, so a config can be built from those three values alone. The nested
 * Gamification class derives display values from its level and points maps. A profile's level is
 * looked up by its level index, and progress is measured from the previous level's threshold.
 * Point toasts are built only for actions worth more than zero points.
 */
package com.dalnoren.sdk.domain.model

import java.text.NumberFormat

/**
 * Generic config of a client's community.
 */
data class CommunityConfig(
    val forceLoginOnStrongActions: Boolean,
    /**
     * Gamification related config.
     *
     * `null` if Gamification isn't enabled in the community.
     */
    val gamification: Gamification?,
    val displayAccountAge: Boolean,
    val poweredByOctopus: PoweredByOctopus = PoweredByOctopus.Default,
    val profileFieldsLock: ProfileFieldsLock = ProfileFieldsLock.AllEditable,
    val contentOptions: ContentOptions = ContentOptions(),
    val exposeClientUserId: Boolean = false,
    val termsAcceptanceMode: TermsAcceptanceMode = TermsAcceptanceMode.IMPLICIT,
) {

    enum class TermsAcceptanceMode {
        IMPLICIT,
        EXPLICIT_MULTI_CHECKBOX,
        EXPLICIT_SINGLE_CHECKBOX;

        /**
         * True for both checkbox modes, so callers can test for explicit acceptance without naming
         * each mode.
         */
        val isExplicit get() = this != IMPLICIT
    }

    sealed class PoweredByOctopus {
        data object Default : PoweredByOctopus()
        /**
         * Holds separate logo URLs for the light and dark themes.
         */
        data class Custom(val lightLogoUrl: String, val darkLogoUrl: String) : PoweredByOctopus()
        data object Hidden : PoweredByOctopus()
    }

    /**
     * All defaults enable everything, so ContentOptions() allows pictures on posts, comments and
     * replies, and polls on posts.
     */
    data class ContentOptions(
        val post: PostOptions = PostOptions(),
        val comment: CommentOptions = CommentOptions(),
        val reply: ReplyOptions = ReplyOptions()
    ) {

        data class PostOptions(
            val enablePictures: Boolean = true,
            val enablePolls: Boolean = true,
        )

        data class CommentOptions(
            val enablePictures: Boolean = true,
        )

        data class ReplyOptions(
            val enablePictures: Boolean = true,
        )
    }

    /**
     * Levels are keyed by level index, and progress reads levels[index - 1] as the previous level,
     * so indexes are expected to be consecutive.
     */
    class Gamification(
        val levels: Map<Int, Level>,
        val pointsName: Points.Name,
        val actionsPoints: Map<com.dalnoren.sdk.domain.model.Gamification.Action, Int>
    ) {

        data class Level(
            val index: Int,
            val name: String?,
            val nextLevelPoints: Int? = null,
            val colors: LevelColors?,
        ) {

            data class LevelColors(val light: LevelColor, val dark: LevelColor) {

                /**
                 * Uses the same color for both light and dark themes.
                 */
                constructor(color: LevelColor) : this(color, color)

                data class LevelColor(val background: String, val text: String)
            }
        }

        data class Points(
            val value: Int,
            val name: Name
        ) {

            data class Name(val full: String, val shortSingular: String, val shortPlural: String)

            /**
             * Only a value of exactly 1 takes the singular, so 0 and 2 both use the plural; 1500
             * becomes "1,500" in a locale that groups with commas.
             */
            val shortText get() = "${value.numberText} ${if (value == 1) name.shortSingular else name.shortPlural}"
        }

        /**
         * Gets this [MinimalProfile] gamification [Level] based on this config.
         *
         * @return Null only if the profile isn't part of a gamification enabled community.
         */
        fun MinimalProfile.getGamificationLevel(): Level? = gamificationLevelIndex?.let { levels[it] }

        /**
         * Gets this [Profile] points progress  to next level based on this config.
         *
         * @return a float between 0 and 1 if possible, null otherwise (max level or gamification isn't enabled).
         */
        fun Profile.getGamificationScoreProgress(): Float? {
            val score = gamificationScore ?: return null
            val level = getGamificationLevel() ?: return null
            val nextLevelPoints = level.nextLevelPoints ?: return null // when next points is null, user reached max level
            val previousLevel = levels[level.index - 1]
            // A level with no previous entry, such as the first, starts at 0 points.
            val levelStartPoints = previousLevel?.nextLevelPoints ?: 0
            // If the previous level's threshold is 100, the current one is 300 and the score is
            // 150, this gives (150 - 100) / (300 - 100) = 0.25.
            return (score - levelStartPoints).toFloat() / (nextLevelPoints - levelStartPoints)
        }

        /**
         * Gets this [Profile] points progress text based on this config.
         *
         * Indicates the current points and, when there is a next level, the points needed to reach it.
         *
         * @return null if the Profile has no score.
         */
        fun Profile.getGamificationScoreProgressText(): String? {
            val score = gamificationScore?.numberText ?: return null
            // With a score of 150, a next level at 300 and "points" as the full name, this
            // produces "150 / 300 points". Without a next level, only a single space is inserted,
            // giving "150 points".
            val nextLevelPoints = getGamificationLevel()?.nextLevelPoints?.let { "/ ${it.numberText} " } ?: ""
            return "$score $nextLevelPoints${pointsName.full}"
        }

        /**
         * Returns null when the action has no points defined or is worth zero or fewer points.
         */
        fun getToast(action: com.dalnoren.sdk.domain.model.Gamification.Action): com.dalnoren.sdk.domain.model.Gamification.Toast? =
            getPoints(action)?.takeIf { it.value > 0 }?.let { com.dalnoren.sdk.domain.model.Gamification.Toast(action, it) }

        /**
         * @return null if [action] isn't defined for community.
         */
        fun getPoints(action: com.dalnoren.sdk.domain.model.Gamification.Action): Points? = actionsPoints[action]?.let { Points(it, pointsName) }

        companion object {
            /** Number formatted with the default locale's grouping. */
            internal val Int.numberText: String
                get() = NumberFormat.getNumberInstance().format(this)
        }
    }
}
