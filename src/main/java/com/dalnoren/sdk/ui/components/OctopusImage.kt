/*
 * Shows images in Compose. The Media.Image overload sizes the box from the media's width-to-height
 * ratio and passes the source data to the generic overload. In tooling previews that overload
 * draws a static drawable; otherwise it loads the data through a Coil ImageLoader and an
 * ImageRequestBuilder, both taken from Koin.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.dalnoren.sdk.data.utils.ImageRequestBuilder
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import org.koin.compose.koinInject
import kotlin.math.max

@Composable
internal fun OctopusImage(
    media: Media.Image,
    modifier: Modifier = Modifier,

    maxAspectRatio: Float? = null,
    contentDescription: String? = media.name,
    contentScale: ContentScale = ContentScale.Crop,
    placeholder: Painter? = ColorPainter(color = OctopusTheme.colorScheme.gray200)
) {

    // With no dimensions, no ratio is applied and the caller's modifier decides the size.
    // Otherwise the ratio is raised to at least maxAspectRatio. For example, 1000x2000 gives 0.5,
    // and with maxAspectRatio 0.75 the box uses 0.75, so it is shorter than the image. With a null
    // maxAspectRatio, max against 0 keeps the image's own ratio.
    val aspectRatioModifier = media.dimensions?.let {
        val aspectRatio = it.width.toFloat() / it.height
        Modifier.aspectRatio(max(aspectRatio, maxAspectRatio ?: 0F))
    } ?: Modifier

    // The ratio modifier is chained after the caller's modifier. crossFade is left at its default
    // of true.
    OctopusImage(
        modifier = modifier.then(aspectRatioModifier),
        data = media.source.data,
        contentDescription = contentDescription,
        contentScale = contentScale,
        placeholder = placeholder,

        )
}

@Composable
internal fun OctopusImage(
    data: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: Painter? = null,
    crossFade: Boolean = true
) {
    OctopusContent {
        // Preview Mode
        if (LocalInspectionMode.current) {
            Image(
                modifier = modifier.background(Color.LightGray),
                painter = painterResource(R.drawable.ic_octopus_add_picture),
                contentDescription = contentDescription,
                contentScale = contentScale,
            )
            return@OctopusContent
        }

        val imageLoader: ImageLoader = koinInject()
        val imageRequestBuilder: ImageRequestBuilder = koinInject()
        // The placeholder painter is shown while the request loads.
        AsyncImage(
            modifier = modifier,
            model = imageRequestBuilder.create(data, crossFade = crossFade).build(),
            contentDescription = contentDescription,
            contentScale = contentScale,
            placeholder = placeholder,

            imageLoader = imageLoader,
        )
    }
}


@Preview(showBackground = true)
@Composable
private fun OctopusImagePreview() {
    OctopusTheme {
        // Preview mode takes the static branch, so this URL is never fetched.
        OctopusImage(
            contentDescription = null,
            data = "https://via.placeholder.com/150",
            modifier = Modifier
                .size(100.dp)
        )
    }

}
