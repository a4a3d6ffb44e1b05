/*
 * Wraps a drawable resource as a Compose painter that callers get by invoking the object.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/**
 * `ic_octopus_reaction_cry` painter of the default reaction icons.
 */
internal object ReactionCryPainter {
    /**
     * Must run inside composition, because painterResource reads the drawable from current
     * resources.
     */
    @Composable
    operator fun invoke(): Painter = painterResource(id = R.drawable.ic_octopus_reaction_cry)
}
