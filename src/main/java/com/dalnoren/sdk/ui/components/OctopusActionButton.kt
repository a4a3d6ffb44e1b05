/*
 * A small text action under a post or a response (like, translate, ...): an optional leading
 * reaction image or icon followed by the text, in the primary color when selected and in gray
 * otherwise. Taps and long presses go to their callbacks; with both null the button is inert.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

/**
 * A [reaction] wins over [icon]: the reaction's image is drawn and the icon ignored.
 */
@Composable
fun OctopusActionButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)?,
    selected: Boolean = false,
    icon: Painter? = null,
    reaction: Kind? = null,
    onLongClick: (() -> Unit)? = null,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
) {
    val color = if (selected) OctopusTheme.colorScheme.primary else OctopusTheme.colorScheme.gray700
    val clickModifier = if (onClick != null || onLongClick != null) {
        Modifier.combinedClickable(role = Role.Button, onLongClick = onLongClick, onClick = { onClick?.invoke() })
    } else {
        Modifier
    }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .then(clickModifier)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (reaction != null) {
            ReactionImage(kind = reaction, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(4.dp))
        } else if (icon != null) {
            Icon(painter = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = color)
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(text = text, color = color, style = OctopusTheme.typography.caption1.medium, maxLines = 1)
    }
}
