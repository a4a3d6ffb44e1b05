/*
 * Holds six text styles, two each for titles, body and captions, with value equality.
 */
package com.dalnoren.sdk.ui

import androidx.compose.ui.text.TextStyle

data class OctopusTypography(
    val title1: TextStyle,
    val title2: TextStyle,
    val body1: TextStyle,
    val body2: TextStyle,
    val caption1: TextStyle,
    val caption2: TextStyle,
)
