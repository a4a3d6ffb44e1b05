/*
 * Collects the shapes, heights, spacings, paddings, colors, border and text styles for Octopus
 * buttons in three tiers: regular, medium and small. Fixed sizes are plain vals. Colors, the
 * border and text styles are @Composable because their defaults read OctopusTheme, so they can
 * only be called during composition. The color functions hand their arguments to Material3
 * ButtonDefaults and return its ButtonColors. The padding functions choose between two layouts
 * from bigContent; nothing here holds state or needs a call order.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

/**
 * Default values for Octopus buttons.
 */
public object OctopusButtonDefaults {
    /**
     * Default Octopus button shape.
     */
    public val shape: RoundedCornerShape = RoundedCornerShape(24.dp)

    /**
     * Default Octopus medium button shape.
     */
    public val mediumShape: RoundedCornerShape = RoundedCornerShape(90.dp)

    /**
     * Default Octopus small button shape.
     */
    public val smallShape: RoundedCornerShape = RoundedCornerShape(90.dp)

    /**
     * Default Octopus button height.
     */
    public val heightIn: Dp = 48.dp

    /**
     * Default Octopus medium button height.
     */
    public val mediumHeightIn: Dp = 32.dp

    /**
     * Default Octopus small button height.
     */
    public val smallHeightIn: Dp = 32.dp

    /**
     * Default button horizontal spacing.
     */
    public val horizontalSpace: Dp = 8.dp

    /**
     * Default medium button horizontal spacing.
     */
    public val mediumHorizontalSpace: Dp = 2.dp

    /**
     * Default small button horizontal spacing.
     */
    public val smallHorizontalSpace: Dp = 2.dp

    /**
     * Default maximum number of lines for button labels.
     */
    public const val maxLines: Int = Int.MAX_VALUE

    /**
     * Creates filled button colors.
     */
    @Composable
    public fun buttonColors(
        containerColor: Color = OctopusTheme.colorScheme.primary,
        contentColor: Color = OctopusTheme.colorScheme.onPrimary,
        disabledContainerColor: Color = OctopusTheme.colorScheme.gray200,
        disabledContentColor: Color = OctopusTheme.colorScheme.gray500,
    ): ButtonColors {
        // Each theme default can be overridden one argument at a time, and Material's buttonColors
        // builds the ButtonColors from the four values given.
        return ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor,
        )
    }

    /**
     * Creates outlined button colors.
     */
    @Composable
    public fun outlineButtonColors(
        containerColor: Color = Color.Unspecified,
        contentColor: Color = OctopusTheme.colorScheme.gray900,
        disabledContainerColor: Color = Color.Unspecified,
        disabledContentColor: Color = OctopusTheme.colorScheme.gray500,
    ): ButtonColors {
        // Both container defaults are Color.Unspecified, so unlike buttonColors no theme fill is
        // supplied; the visible outline comes from outlineButtonBorder.
        return ButtonDefaults.outlinedButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor,
        )
    }

    /**
     * Creates the default outlined button border.
     */
    @Composable
    public fun outlineButtonBorder(color: Color = OctopusTheme.colorScheme.gray300): BorderStroke {
        // The width is fixed at 1 dp and only the color can change; it defaults to theme gray300.
        return BorderStroke(1.dp, color)
    }

    /**
     * Default button content padding.
     */
    public fun contentPadding(bigContent: Boolean): PaddingValues {
        // Horizontal padding is always 32 dp. With bigContent the vertical padding is 12 dp
        // instead of 14 dp, which takes 4 dp off the total vertical padding.
        return PaddingValues(
            horizontal = 32.dp,
            vertical = if (bigContent) 12.dp else 14.dp,
        )
    }

    /**
     * Default medium button content padding.
     */
    public fun mediumContentPadding(bigContent: Boolean): PaddingValues {
        // Unlike the other tiers, bigContent changes the layout of the padding here and not only
        // its size.
        return if (bigContent) {
            // The start is 4 dp against 12 dp at the end, so content on the leading edge sits
            // close to the border. Vertical padding is 4 dp, 2 dp less per side than the other
            // branch.
            PaddingValues(start = 4.dp, top = 4.dp, end = 12.dp, bottom = 4.dp)
        } else {
            // Symmetric padding: 12 dp on each side and 6 dp top and bottom.
            PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        }
    }

    /**
     * Default small button content padding.
     */
    public fun smallContentPadding(bigContent: Boolean): PaddingValues {
        // The vertical choice matches the medium tier (4 dp or 6 dp), but horizontal padding stays
        // 12 dp in both cases.
        return PaddingValues(
            horizontal = 12.dp,
            vertical = if (bigContent) 4.dp else 6.dp,
        )
    }

    /**
     * Default text style for main Octopus buttons.
     */
    public val textStyle: TextStyle
        /**
         * The getter runs on every read, so the style follows the current OctopusTheme typography
         * instead of a value captured once.
         */
        @Composable
        get() = OctopusTheme.typography.body2.medium

    /**
     * Default text style for medium Octopus buttons.
     */
    public val mediumTextStyle: TextStyle
        /**
         * The medium tier uses the same body2.medium style as the regular tier.
         */
        @Composable
        get() = OctopusTheme.typography.body2.medium

    /**
     * Default text style for small Octopus buttons.
     */
    public val smallTextStyle: TextStyle
        /**
         * Only the small tier switches from body2 to caption1.
         */
        @Composable
        get() = OctopusTheme.typography.caption1.medium
}
