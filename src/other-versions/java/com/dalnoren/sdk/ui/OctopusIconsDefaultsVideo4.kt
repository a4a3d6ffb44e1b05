package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/** Default video icon for the play action. */
internal object OctopusIconsDefaultsVideo4 {

    /**
     * Play icon.
     *
     * Provided as a composable function that returns a [Painter].
     */
    @Composable
    operator fun invoke(): Painter = painterResource(R.drawable.ic_octopus_video_play)
}
