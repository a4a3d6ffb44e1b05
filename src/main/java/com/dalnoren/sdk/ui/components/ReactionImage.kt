/*
 * Draws a reaction as the theme's icon painter for its kind, or as the kind's unicode emoji text
 * when the theme gives no icon. forKind chooses the theme's painter provider for each kind.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.OctopusIcons
import com.dalnoren.sdk.ui.OctopusTheme

@Composable
fun ReactionImage(
    kind: Kind,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // forKind returns a composable painter provider, and calling it here inside composition
    // produces the Painter. A null result from either step sends the kind to the emoji branch.
    val icon = OctopusTheme.icons.content.reaction.forKind(kind)?.invoke()
    if (icon != null) {
        Image(
            modifier = modifier,
            painter = icon,
            contentDescription = contentDescription,
            contentScale = ContentScale.Fit
        )
    } else {
        OctopusEmoji(
            emoji = kind.unicode,
            modifier = modifier
        )
    }
}

/**
 * Only the six listed kinds map to a theme provider; every other kind yields null, and
 * ReactionImage shows its emoji instead.
 */
fun OctopusIcons.Content.Reaction.forKind(kind: Kind): (@Composable () -> Painter)? {
    return when (kind) {
        Kind.Heart -> heart
        Kind.Joy -> joy
        Kind.MouthOpen -> mouthOpen
        Kind.Clap -> clap
        Kind.Cry -> cry
        Kind.Rage -> rage
        else -> null
    }
}
