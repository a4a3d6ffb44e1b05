/*
 * Shows one Media.Image that can be pinched or double-tapped up to five times its size, loaded
 * through an ImageLoader and an ImageRequestBuilder taken from Koin. In Compose previews it draws
 * a fixed drawable on a light gray background instead, so nothing is injected or loaded there.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import coil3.ImageLoader

import com.dalnoren.sdk.data.utils.ImageRequestBuilder
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R

import me.saket.telephoto.zoomable.ZoomSpec
import me.saket.telephoto.zoomable.rememberZoomableImageState
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.coil3.ZoomableAsyncImage

import org.koin.compose.koinInject

@Composable
fun OctopusZoomableImage(
    media: Media.Image,
    modifier: Modifier = Modifier,
    contentDescription: String? = media.name,
    clipToBounds: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    OctopusContent {
        // Compose previews and layout inspection take this branch, so the Koin lookups in the
        // other branch are never reached there.
        if (LocalInspectionMode.current) {
            Image(
                painter = painterResource(R.drawable.ic_octopus_add_picture),
                contentDescription = contentDescription,
                modifier = modifier.background(Color.LightGray)
            )
        } else {
            val imageLoader = koinInject<ImageLoader>()
            val imageRequestBuilder: ImageRequestBuilder = koinInject()
            // The zoom state is remembered across recompositions; maxZoomFactor 5f stops zooming
            // at five times the fitted size.
            val state = rememberZoomableImageState(
                rememberZoomableState(ZoomSpec(maxZoomFactor = 5f))
            )

            val request = imageRequestBuilder.create(
                media.source.data,
                addBackgroundSize = false
            ).build()

            ZoomableAsyncImage(
                model = request,
                contentDescription = contentDescription,
                modifier = modifier,
                state = state,
                imageLoader = imageLoader,
                onClick = onClick?.let { remember(it) { { _: Offset -> it() } } },
                clipToBounds = clipToBounds
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusZoomableImagePreview() {
    OctopusTheme {
    }
}
