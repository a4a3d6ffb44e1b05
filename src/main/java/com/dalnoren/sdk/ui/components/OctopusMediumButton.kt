/*
 * The medium-size pill buttons (filled and outlined) from OctopusButtonDefaults' medium tier.
 * While loading, the button is disabled and a small spinner stands before the text.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The filled medium button lets callers override colors. Height, shape and padding come from
 * OctopusButtonDefaults' medium tier, the same values the outlined variant uses.
 */
@Composable
fun OctopusMediumButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = OctopusButtonDefaults.buttonColors(),
    loading: Boolean = false,
) {
    // enabled = !loading makes the button ignore taps while loading, so onClick can't fire again
    // during the work. It also switches the button to the disabled entries of colors.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = OctopusButtonDefaults.mediumHeightIn),
        enabled = !loading,
        shape = OctopusButtonDefaults.mediumShape,
        colors = colors,
        contentPadding = OctopusButtonDefaults.mediumContentPadding(bigContent = false),
    ) {
        OctopusMediumButtonContent(text, loading)
    }
}

/**
 * The outlined variant uses fixed outline colors and border and, unlike the filled button, takes
 * no colors parameter.
 */
@Composable
fun OctopusMediumOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = OctopusButtonDefaults.mediumHeightIn),
        enabled = !loading,
        shape = OctopusButtonDefaults.mediumShape,
        colors = OctopusButtonDefaults.outlineButtonColors(),
        border = OctopusButtonDefaults.outlineButtonBorder(),
        contentPadding = OctopusButtonDefaults.mediumContentPadding(bigContent = false),
    ) {
        OctopusMediumButtonContent(text, loading)
    }
}

/**
 * This is the shared content for both buttons. It is emitted inside the button's row, so the
 * spinner, spacer and text line up horizontally.
 */
@Composable
private fun OctopusMediumButtonContent(text: String, loading: Boolean) {
    if (loading) {
        // The spinner takes LocalContentColor, which the button sets from its colors, so it
        // matches the text whether the button is enabled or disabled.
        OctopusProgressIndicator(modifier = Modifier.size(14.dp), color = LocalContentColor.current)
        Spacer(modifier = Modifier.width(OctopusButtonDefaults.mediumHorizontalSpace))
    }
    // The text shows nothing extra while loading; only the spinner and spacer are added in front
    // of it.
    Text(text = text, style = OctopusButtonDefaults.mediumTextStyle, maxLines = OctopusButtonDefaults.maxLines)
}
