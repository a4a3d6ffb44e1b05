/*
 * Default text styles for the Octopus UI, the composition local through which a custom
 * OctopusTypography can be provided, and the TextStyle helpers the components apply on top of a
 * typography style (a heavier weight or a line height relative to the font size).
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp

/**
 * Yields null when no provider sets a typography, so [OctopusTheme.typography] falls back to
 * [OctopusTypographyDefaults.typography].
 */
val LocalOctopusTypography: ProvidableCompositionLocal<OctopusTypography?> =
    staticCompositionLocalOf { null }

object OctopusTypographyDefaults {
    /**
     * Not composable, so the read-only typography getter can call it. Titles are semi-bold, body
     * and caption styles regular, from 22sp down to 11sp; change one with copy().
     */
    fun typography(): OctopusTypography = OctopusTypography(
        title1 = TextStyle(fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.SemiBold),
        title2 = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold),
        body1 = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
        body2 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
        caption1 = TextStyle(fontSize = 12.sp, lineHeight = 16.sp),
        caption2 = TextStyle(fontSize = 11.sp, lineHeight = 14.sp),
    )
}

val TextStyle.semiBold: TextStyle
    get() = copy(fontWeight = FontWeight.SemiBold)

val TextStyle.medium: TextStyle
    get() = copy(fontWeight = FontWeight.Medium)

/** Line height of 1.25 times the font size: 16sp text gets 20sp lines. */
val TextStyle.lineHeight125: TextStyle
    get() = copy(lineHeight = fontSize * 1.25f)

/**
 * Line height of 1.5 times the font size, with the extra space above the first line and below the
 * last one trimmed, so the text block keeps its tight height while the lines inside breathe.
 */
val TextStyle.lineHeight150Trimmed: TextStyle
    get() = copy(
        lineHeight = fontSize * 1.5f,
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.Both,
        ),
    )
