package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/** Default video icon for the muted state. */
internal object OctopusIconsDefaultsVideo1 {

    /**
     * Icon displayed when the video is muted.
     *
     * Provided as a composable function that returns a [Painter].
     */
    @Composable
    operator fun invoke(): Painter = painterResource(R.drawable.ic_octopus_video_muted)
}
