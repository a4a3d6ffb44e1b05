/*
 * Wraps a drawable resource as a Compose painter that callers get by invoking the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/**
 * `ic_octopus_reaction_heart` painter of the default reaction icons.
 */
internal object ReactionHeartPainter {
    /**
     * Must run inside composition, because painterResource reads this drawable from the current
     * resources.
     */
    @Composable
    operator fun invoke(): Painter = painterResource(id = R.drawable.ic_octopus_reaction_heart)
}
