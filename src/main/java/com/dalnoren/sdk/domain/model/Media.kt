/*
 * An image or a video attached to a post, comment or reply, with its source and, when known, its
 * pixel dimensions; Medias groups the images and the single video of one item.
 */
package com.dalnoren.sdk.domain.model

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Size
import kotlin.time.Duration

sealed class Media {
    abstract val source: Resource
    abstract val dimensions: Size?

    data class Image(
        override val source: Resource,
        override val dimensions: Size?,
        val size: Long?,
        val name: String,
        val contentType: String,
    ) : Media() {
        /**
         * A local image picked by the user: its dimensions are read from the file, its size, name
         * and type from the content resolver.
         */
        constructor(context: Context, uri: Uri) : this(
            source = Resource.Local(uri),
            dimensions = uri.getDimensions(context),
            size = uri.queryOpenable(context, OpenableColumns.SIZE)?.toLongOrNull(),
            name = uri.queryOpenable(context, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment ?: "",
            contentType = context.contentResolver.getType(uri) ?: "image/*",
        )
    }

    data class Video(
        override val source: Resource,
        override val dimensions: Size?,
        val size: Long?,
        val fallbackText: String?,
        val thumbnailUrl: String?,
        val duration: Duration?,
    ) : Media()
}

data class Medias(
    val images: List<Media.Image> = emptyList(),
    val video: Media.Video? = null,
)

/**
 * Reads only the image bounds, so the file is not decoded; null when the file can't be read as an
 * image.
 */
fun Uri.getDimensions(context: Context): Size? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    runCatching {
        context.contentResolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
    return if (options.outWidth > 0 && options.outHeight > 0) Size(options.outWidth, options.outHeight) else null
}

private fun Uri.queryOpenable(context: Context, column: String): String? = runCatching {
    context.contentResolver.query(this, arrayOf(column), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) else null
    }
}.getOrNull()
