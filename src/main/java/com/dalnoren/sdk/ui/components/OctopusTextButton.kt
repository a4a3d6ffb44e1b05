/*
 * Draws a rectangular Material 3 text button with at most one leading element followed by optional
 * text. The leading element is picked in priority order: the loading indicator, then icon, image,
 * emoji. Only the first one present is drawn. The single color parameter also feeds the defaults
 * for disabledColor and loadingIndicatorColor, so passing only color tints the text, the disabled
 * state and the spinner together.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

/**
 * A customizable text button component built on the Material 3 TextButton
 * 
 * @param onClick The callback that will be called when the button is clicked
 * @param modifier The modifier to be applied to the button
 * @param text The text to be displayed in the button
 * @param icon The icon to be displayed in the button
 * @param image The image to be displayed in the button
 * @param emoji The emoji to be displayed in the button
 * @param enabled Controls the enabled state of the button
 * @param loading Controls the loading state of the button
 * @param textStyle The text style to be applied to the button text
 * @param color The color of the button text
 * @param disabledColor The color of the button text when disabled
 * @param contentPadding The spacing between the button's border and its content
 * @param loadingIndicatorSize The size of the loading indicator
 * @param loadingIndicatorStrokeWidth The stroke width of the loading indicator
 * @param loadingIndicatorColor The color of the loading indicator
 * @param horizontalSpacing The horizontal space between the loading indicator and the text
 */
@Composable
fun OctopusTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    icon: Any? = null,
    image: Painter? = null,
    emoji: String? = null,
    enabled: Boolean = true,
    loading: Boolean = false,
    textStyle: TextStyle = OctopusTheme.typography.body2.medium,
    color: Color = OctopusTheme.colorScheme.primary,
    disabledColor: Color = color.copy(alpha = 0.52f),
    contentPadding: PaddingValues = PaddingValues(16.dp),
    loadingIndicatorSize: Dp = 16.dp,
    loadingIndicatorStrokeWidth: Dp = 2.dp,
    loadingIndicatorColor: Color = color,
    horizontalSpacing: Dp = 16.dp
) {
    // Both content colors come from the parameters. With the default disabledColor, an opaque
    // color turns into the same color at alpha 0.52 when the button is disabled.
    val colors = ButtonDefaults.textButtonColors(
        contentColor = color,
        disabledContentColor = disabledColor,
    )

    // Loading overrides enabled: enabled = true with loading = true gives false, so clicks are
    // ignored and the text takes disabledColor while the spinner shows.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        shape = RectangleShape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // The branches are exclusive. Once loading is true, icon, image and emoji are all ignored
        // even when set.
        if (loading) {
            OctopusProgressIndicator(
                modifier = Modifier.size(loadingIndicatorSize),
                color = loadingIndicatorColor,
                strokeWidth = loadingIndicatorStrokeWidth,
            )
            // Only the loading indicator gets this gap before the text. Icon, image and emoji sit
            // directly against it.
            Spacer(modifier = Modifier.width(horizontalSpacing))
        } else if (icon != null){
            // An icon that is neither an ImageVector nor a Painter draws nothing. The image and
            // emoji are still skipped, because this branch was already taken. The text doubles as
            // the content description, so a null text leaves the icon without one.
            when (icon) {
                is ImageVector -> Icon(icon, text, Modifier.size(24.dp))
                is Painter -> Icon(icon, text, Modifier.size(24.dp))
            }
        } else if (image != null) {
            Image(
                painter = image,
                contentDescription = text,
                modifier = Modifier.size(24.dp)
            )
        } else if (emoji != null) {
            OctopusEmoji(
                emoji = emoji,
                modifier = Modifier.size(24.dp)
            )
        }

        // The text is drawn whatever the leading element is, including while loading. When text,
        // icon, image and emoji are all null and loading is false, the button has no content.
        if (text != null) {
            Text(
                text = text,
                style = textStyle
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusTextButtonPreview() {
    OctopusTheme {
    }
}
