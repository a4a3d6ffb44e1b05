/*
 * Provides a tooltip popup position provider. The vertical position comes from Material's plain
 * tooltip provider, while the horizontal position follows the chosen alignment. The result is then
 * clamped so the popup stays within a padding of the window edges. Sizes are converted from Dp to
 * pixels during composition, and the provider only uses those pixel values when it is laid out.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.material3.TooltipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.max
import kotlin.math.min

object OctopusTooltipDefaults {

    @Composable
    fun rememberPositionProvider(
        alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
        screenPadding: Dp = 16.dp,
        verticalOffset: Dp = 0.dp
    ): PopupPositionProvider {
        // This width comes from the window's container size in pixels, not from the windowSize
        // passed to calculatePosition, so centering and clamping use this value.
        val screenWidth = LocalWindowInfo.current.containerSize.width
        val screenPaddingPx = with(LocalDensity.current) { screenPadding.roundToPx() }
        val verticalOffsetPx: Int = with(LocalDensity.current) { verticalOffset.roundToPx() }

        // Only this provider's y is kept. Its x is always replaced below.
        val defaultPositionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider()

        // Rebuilt when the alignment, width or pixel values change, so it never keeps stale ones.
        return remember(alignment, screenWidth, screenPaddingPx, verticalOffsetPx, defaultPositionProvider) {
            object : PopupPositionProvider {
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize
                ): IntOffset {
                    val defaultOffset = defaultPositionProvider.calculatePosition(anchorBounds, windowSize, layoutDirection, popupContentSize)

                    // With a 1080px width, a 400px popup and 42px padding, centering gives 340,
                    // which is inside [42, 638]. End alignment with an anchor right edge of 1060
                    // gives 660, which is clamped to 638.
                    // Start and End follow the layout direction, so they swap sides in RTL.
                    val startsLeft = layoutDirection == LayoutDirection.Ltr
                    val x = when (alignment) {
                        Alignment.Start -> {
                            if (startsLeft) anchorBounds.left else anchorBounds.right - popupContentSize.width
                        }
                        Alignment.End -> {
                            if (startsLeft) anchorBounds.right - popupContentSize.width else anchorBounds.left
                        }
                        else -> {
                            // Center alignment centers the popup on the whole window, not on the
                            // anchor. Any alignment other than Start or End falls here.
                            (screenWidth - popupContentSize.width) / 2
                        }
                    }

                    // Keep the popup inside the screen padding; the left edge wins when space runs out
                    return defaultOffset.copy(
                        x = max(
                            screenPaddingPx,
                            min(x, screenWidth - screenPaddingPx - popupContentSize.width)
                        ),
                        y = defaultOffset.y - verticalOffsetPx
                    )
                }
            }
        }
    }
}
