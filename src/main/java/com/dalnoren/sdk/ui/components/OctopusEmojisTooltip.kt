/*
 * Anchors a reaction picker to its content: when the tooltip state is shown, a rounded bar lists
 * one tappable reaction image per kind, positioned by OctopusTooltipDefaults. A tap sends the
 * kind to onReactionClick and closes the bar.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * Shows the reaction bar only while tooltipState is visible. The caller opens it, and this
 * composable closes it after a pick. Kinds appear in the Set's iteration order, and an empty set
 * still draws an empty rounded bar.
 */
@Composable
fun OctopusEmojisTooltip(
    kinds: Set<Kind>,
    onReactionClick: (Kind) -> Unit,
    modifier: Modifier = Modifier,
    tooltipState: TooltipState,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable () -> Unit,
) {
    // The position provider from OctopusTooltipDefaults places the bar relative to content using
    // the given horizontal alignment, which is CenterHorizontally by default.
    TooltipBox(
        positionProvider = OctopusTooltipDefaults.rememberPositionProvider(alignment),
        tooltip = {
            Surface(
                shape = RoundedCornerShape(24.dp),
                color = OctopusTheme.colorScheme.background,
                shadowElevation = 4.dp,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Each kind gets a 36dp target. The clickable comes before the 4dp padding, so
                    // the whole 36dp square takes taps while the image is drawn in the inner 28dp.
                    kinds.forEach { kind ->
                        ReactionImage(
                            kind = kind,
                            modifier = Modifier
                                .size(36.dp)
                                .clickable {
                                    // Dismiss runs before the callback, so the bar is already
                                    // closing when onReactionClick handles the chosen kind.
                                    tooltipState.dismiss()
                                    onReactionClick(kind)
                                }
                                .padding(4.dp),
                            contentDescription = getAccessibilityLabel(kind),
                        )
                    }
                }
            }
        },
        state = tooltipState,
        modifier = modifier,
        content = content,
    )
}
