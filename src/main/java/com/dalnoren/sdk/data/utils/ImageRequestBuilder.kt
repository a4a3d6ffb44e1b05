/*
 * Builds the Coil requests of the SDK's images. By default an image is decoded no larger than the
 * screen, the size it can be shown at in a feed; the zoomable viewer leaves that size out to keep
 * the full resolution.
 */
package com.dalnoren.sdk.data.utils

import android.content.Context
import coil3.request.ImageRequest
import coil3.request.crossfade

class ImageRequestBuilder(private val context: Context) {

    fun create(
        data: Any?,
        crossFade: Boolean = true,
        addBackgroundSize: Boolean = true,
    ): ImageRequest.Builder =
        ImageRequest.Builder(context)
            .data(data)
            .crossfade(crossFade)
            .apply {
                if (addBackgroundSize) {
                    val metrics = context.resources.displayMetrics
                    size(metrics.widthPixels, metrics.heightPixels)
                }
            }
}
