package com.dalnoren.sdk.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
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

/*
 * Builds the light and dark color sets for the UI and offers a composition local through which one
 * can be provided. octopusColorScheme chooses between the two builders from the system dark mode
 * setting. Each builder takes every color as an optional argument and passes them straight into
 * OctopusColorScheme, so a caller overrides only the colors it needs.
 */
/**
 * A static composition local recomposes the whole subtree under its provider when the value
 * changes, not only the readers, and it yields null when no provider sets a scheme.
 */
val LocalOctopusColorScheme = staticCompositionLocalOf<OctopusColorScheme?> { null }

@Composable
internal fun octopusColorScheme(): OctopusColorScheme {
    // Reads the system setting during composition, so the chosen scheme follows it and no
    // app-level override is passed in.
    return if (isSystemInDarkTheme()) {
        octopusDarkColorScheme()
    } else {
        octopusLightColorScheme()
    }
}

/**
 * Defaults are evaluated in order and may use earlier parameters, so background, disabled and
 * moderated follow gray100, gray300 and alertLow; for example, passing gray100 = Color.Red also
 * makes background red unless background is passed too.
 */
fun octopusLightColorScheme(
    primary: Color = Color(0xFF141414),
    primaryLow: Color = Color(0xFFEBEBEB),
    primaryHigh: Color = Color(0xFFD2D2D2),
    onPrimary: Color = Color(0xFFFFFFFF),
    gray100: Color = Color(0xFFFFFFFF),
    gray200: Color = Color(0xFFF4F4F4),
    gray300: Color = Color(0xFFE1E1E1),
    gray500: Color = Color(0xFF6D6E78),
    gray700: Color = Color(0xFF616172),
    gray800: Color = Color(0xFF313235),
    gray900: Color = Color(0xFF141414),
    background: Color = gray100,
    alert: Color = Color(0xFFFF3366),
    alertLow: Color = Color(0xFFFFE7EF),
    alertHigh: Color = Color(0xFF9E243F),
    success: Color = Color(0xFF30B653),
    successLow: Color = Color(0xFFD5F6DD),
    successHigh: Color = Color(0xFF189437),
    onHover: Color = Color(0xFFFFFFFF),
    disabled: Color = gray300,
    link: Color = Color(0xFF1D9BD1),
    moderated: Color = alertLow,
): OctopusColorScheme {
    return OctopusColorScheme(
        primary = primary,
        primaryLow = primaryLow,
        primaryHigh = primaryHigh,
        onPrimary = onPrimary,
        background = background,
        gray100 = gray100,
        gray200 = gray200,
        gray300 = gray300,
        gray500 = gray500,
        gray700 = gray700,
        gray800 = gray800,
        gray900 = gray900,
        alert = alert,
        alertLow = alertLow,
        alertHigh = alertHigh,
        success = success,
        successLow = successLow,
        successHigh = successHigh,
        onHover = onHover,
        disabled = disabled,
        link = link,
        moderated = moderated
    )
}

/**
 * The gray ramp runs the other way from the light scheme, with gray100 the darkest and gray900
 * white, and primary is white with a dark onPrimary, while alertHigh and successHigh become the
 * pale tones.
 */
fun octopusDarkColorScheme(
    primary: Color = Color(0xFFFFFFFF),
    primaryLow: Color = Color(0xFF303030),
    primaryHigh: Color = Color(0xFFE0E0E0),
    onPrimary: Color = Color(0xFF141414),
    gray100: Color = Color(0xFF141414),
    gray200: Color = Color(0xFF313235),
    gray300: Color = Color(0xFF4D4D5A),
    gray500: Color = Color(0xFF6D6E78),
    gray700: Color = Color(0xFFE1E1E1),
    gray800: Color = Color(0xFFE9EAF0),
    gray900: Color = Color(0xFFFFFFFF),
    background: Color = gray100,
    alert: Color = Color(0xFFFF3366),
    alertLow: Color = Color(0xFF380914),
    alertHigh: Color = Color(0xFFFFE7EF),
    success: Color = Color(0xFF54DD78),
    successLow: Color = Color(0xFF084116),
    successHigh: Color = Color(0xFFD5F6DD),
    onHover: Color = Color(0xFF242526),
    disabled: Color = gray300,
    link: Color = Color(0xFF1D9BD1),
    moderated: Color = alertLow,
): OctopusColorScheme {
    return OctopusColorScheme(
        primary = primary,
        primaryLow = primaryLow,
        primaryHigh = primaryHigh,
        onPrimary = onPrimary,
        background = background,
        gray100 = gray100,
        gray200 = gray200,
        gray300 = gray300,
        gray500 = gray500,
        gray700 = gray700,
        gray800 = gray800,
        gray900 = gray900,
        alert = alert,
        alertLow = alertLow,
        alertHigh = alertHigh,
        success = success,
        successLow = successLow,
        successHigh = successHigh,
        onHover = onHover,
        disabled = disabled,
        link = link,
        moderated = moderated
    )
}
