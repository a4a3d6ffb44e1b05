package com.dalnoren.sdk.ui

import androidx.compose.ui.graphics.Color

/**
 * The colors used by the Octopus UI.
 *
 * Instances can be created directly or derived from an existing one with [copy].
 */
data class OctopusColorScheme(
    /**
     * The primary color.
     */
    val primary: Color,

    /**
     * A lower intensity version of the [primary] color.
     */
    val primaryLow: Color,

    /**
     * A higher intensity version of the [primary] color.
     */
    val primaryHigh: Color,

    /**
     * Color used for content placed on a surface of [primary] color.
     */
    val onPrimary: Color,

    /**
     * The background color.
     */
    val background: Color,

    /**
     * The lightest gray color.
     */
    val gray100: Color,

    /**
     * A light gray color, darker than [gray100].
     */
    val gray200: Color,

    /**
     * A moderately light gray color.
     */
    val gray300: Color,

    /**
     * A medium gray color.
     */
    val gray500: Color,

    /**
     * A darkish gray color.
     */
    val gray700: Color,

    /**
     * A dark gray color.
     */
    val gray800: Color,

    /**
     * The darkest gray color.
     */
    val gray900: Color,

    /**
     * Color used for alerts.
     */
    val alert: Color,

    /**
     * A lower intensity version of the [alert] color.
     */
    val alertLow: Color,

    /**
     * A higher intensity version of the [alert] color.
     */
    val alertHigh: Color,

    /**
     * Color used to indicate success.
     */
    val success: Color,

    /**
     * A lower intensity version of the [success] color.
     */
    val successLow: Color,

    /**
     * A higher intensity version of the [success] color.
     */
    val successHigh: Color,

    /**
     * The highlight color used when hovering over interactive elements.
     */
    val onHover: Color,

    /**
     * The color used to represent disabled elements.
     */
    val disabled: Color,

    /**
     * The color used for links.
     */
    val link: Color,

    /**
     * Color used for moderation-related indicators.
     */
    val moderated: Color,
)
