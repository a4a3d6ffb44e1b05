/*
 * Builds themed icon buttons on top of the Material 3 IconButton, FilledIconButton and
 * OutlinedIconButton, each followed by a preview. The plain button picks its content from up to
 * three optional sources in a fixed priority order, or takes a content lambda as is. The filled
 * and outlined buttons take an untyped icon plus a loading flag that disables the button and puts
 * a small progress indicator where the icon would be. The secondary filled button only forwards to
 * the filled one with other colors. Default colors come from OctopusTheme.colorScheme, and every
 * preview wraps its buttons in OctopusTheme.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * Draws at most one content source, in priority order: icon, then image, then emoji. If both icon
 * and image are passed, only the icon appears. Icon is tinted with the content color from colors,
 * while Image draws the painter in its own colors. Each source is stretched with fillMaxSize to
 * the button's content area. contentDescription applies only to the icon or image branch and is
 * never given to the emoji.
 */
@Composable
fun OctopusIconButton(
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    image: Painter? = null,
    emoji: String? = null,
    onClick: () -> Unit,
    contentDescription: String? = null,
    enabled: Boolean = true,
    colors: IconButtonColors = OctopusIconButtonDefaults.iconButtonColors()
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors
    ) {
        // The when has no else branch, so when all three sources are null the button draws nothing
        // inside but still takes clicks unless enabled is false.
        when {
            icon != null -> Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize()
            )
            image != null -> Image(
                painter = image,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize()
            )
            emoji != null -> OctopusEmoji(
                emoji = emoji,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

// Overload for simple content
@Composable
fun OctopusIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    colors: IconButtonColors = OctopusIconButtonDefaults.iconButtonColors(),
    content: @Composable () -> Unit
) {
    // This overload is chosen when a trailing content lambda is given. Everything is passed to
    // IconButton unchanged, so the caller controls sizing and tint.
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        content = content
    )
}

/**
 * Shows the icon, emoji and disabled cases of the painter-based overload side by side on a white
 * background.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusIconButtonPreview() {
    OctopusTheme {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(40.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // With Icon
            OctopusIconButton(
                icon = rememberVectorPainter(Icons.Default.Star),
                onClick = {}
            )
            
            // With Emoji
            OctopusIconButton(
                emoji = "❤️",
                onClick = {}
            )
            
            // Disabled
            OctopusIconButton(
                enabled = false,
                icon = rememberVectorPainter(Icons.Default.Share),
                onClick = {}
            )
        }
    }
}

/**
 * icon is typed Any, but only an ImageVector or a Painter draws anything; any other value leaves
 * the button empty. The button counts as enabled only when enabled is true and loading is false.
 * For example, enabled = true with loading = true gives a disabled button that ignores taps and
 * shows disabledContainerColor.
 */
@Composable
fun OctopusFilledIconButton(
    icon: Any,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    containerColor: Color = OctopusTheme.colorScheme.primary,
    contentColor: Color = OctopusTheme.colorScheme.onPrimary,
    disabledContainerColor: Color = OctopusTheme.colorScheme.gray200,
    disabledContentColor: Color = OctopusTheme.colorScheme.gray500
) {
    FilledIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor
        )
    ) {
        // While loading, the button is always disabled, so the 16dp indicator is drawn in
        // disabledContentColor to match the disabled palette rather than contentColor.
        if (loading) {
            OctopusProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = disabledContentColor,
                strokeWidth = 2.dp
            )
        } else {
            // Smart casts pick the matching Icon overload for each type, and the missing else
            // branch is what makes other types render nothing.
            when (icon) {
                is ImageVector -> Icon(icon, contentDescription)
                is Painter -> Icon(icon, contentDescription)
            }
        }
    }
}

/**
 * Covers the normal, disabled and loading states of the filled button, the last of which shows the
 * gray indicator instead of the heart.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusFilledIconButtonPreview() {
    OctopusTheme {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(40.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OctopusFilledIconButton(
                icon = Icons.Default.Favorite,
                contentDescription = "Like",
                onClick = {}
            )

            OctopusFilledIconButton(
                icon = Icons.Default.Send,
                contentDescription = "Send",
                onClick = {},
                enabled = false
            )
            
            OctopusFilledIconButton(
                icon = Icons.Default.Favorite,
                contentDescription = "Loading",
                onClick = {},
                loading = true
            )
        }
    }
}

/**
 * Overrides only containerColor and contentColor, to gray300 and gray900. The disabled and loading
 * colors keep the filled defaults of gray200 and gray500, so a disabled secondary button looks the
 * same as a disabled primary one.
 */
@Composable
fun OctopusFilledIconButtonSecondary(
    icon: Any,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    OctopusFilledIconButton(
        icon = icon,
        contentDescription = contentDescription,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        loading = loading,
        containerColor = OctopusTheme.colorScheme.gray300,
        contentColor = OctopusTheme.colorScheme.gray900
    )
}

/**
 * Same three states as the filled preview, using the gray secondary palette.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusFilledIconButtonSecondaryPreview() {
    OctopusTheme {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(40.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OctopusFilledIconButtonSecondary(
                icon = Icons.Default.Favorite,
                contentDescription = "Like",
                onClick = {}
            )
            
            OctopusFilledIconButtonSecondary(
                icon = Icons.Default.Send,
                contentDescription = "Send",
                onClick = {},
                enabled = false
            )
            
            OctopusFilledIconButtonSecondary(
                icon = Icons.Default.Favorite,
                contentDescription = "Loading",
                onClick = {},
                loading = true
            )
        }
    }
}

/**
 * Works like the filled button, but icon is nullable: null, like any type other than ImageVector
 * or Painter, draws nothing. Shape and the loading indicator's size and stroke width can be
 * changed, with defaults of 16dp and 2dp.
 */
@Composable
fun OctopusOutlinedIconButton(
    icon: Any?,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    contentColor: Color = OctopusTheme.colorScheme.gray900,
    disabledContentColor: Color = OctopusTheme.colorScheme.gray500,
    borderColor: Color = OctopusTheme.colorScheme.gray300,
    shape: Shape = IconButtonDefaults.outlinedShape,
    loadingIndicatorSize: Dp = 16.dp,
    loadingIndicatorStrokeWidth: Dp = 2.dp
) {
    // Only the content colors are set here, so the container colors keep the Material outlined
    // defaults for both the enabled and disabled states.
    val colors = IconButtonDefaults.outlinedIconButtonColors(
        contentColor = contentColor,
        disabledContentColor = disabledContentColor
    )

    // The same enabled && !loading rule as the filled button applies. The border is always 1dp in
    // borderColor and does not change when the button is disabled or loading.
    OutlinedIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        shape = shape,
        colors = colors,
        border = BorderStroke(1.dp, borderColor)
    ) {
        // The indicator uses disabledContentColor because the button is disabled for as long as
        // loading is true.
        if (loading) {
            OctopusProgressIndicator(
                modifier = Modifier.size(loadingIndicatorSize),
                color = disabledContentColor,
                strokeWidth = loadingIndicatorStrokeWidth
            )
        } else {
            // As in the filled button, this when has no else branch, so a null icon or an
            // unsupported type leaves the outline empty.
            when (icon) {
                is ImageVector -> Icon(icon, contentDescription)
                is Painter -> Icon(icon, contentDescription)
            }
        }
    }
}

/**
 * Shows enabled, disabled and loading outlined buttons, all with the default gray300 border.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusOutlinedIconButtonPreview() {
    OctopusTheme {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(40.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OctopusOutlinedIconButton(
                icon = Icons.Default.Favorite,
                contentDescription = "Bookmark",
                onClick = {}
            )

            OctopusOutlinedIconButton(
                icon = Icons.Default.Send,
                contentDescription = "Disabled",
                onClick = {},
                enabled = false
            )
            
            OctopusOutlinedIconButton(
                icon = Icons.Default.Favorite,
                contentDescription = "Loading",
                onClick = {},
                loading = true
            )
        }
    }
}
