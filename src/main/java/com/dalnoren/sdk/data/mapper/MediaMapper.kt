/*
 * Maps the medias of posts, comments and replies: the protocol's Media to stored MediaEntity rows
 * and to the domain's Medias, and a picture to send to the server to a MediaUpload. A remote
 * picture goes by its URL; a local one is decoded by the image loader, scaled down to the given
 * largest side and sent as a JPEG of the given quality.
 */
package com.dalnoren.sdk.data.mapper

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import coil3.ImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import com.dalnoren.sdk.data.local.entity.MediaEntity
import com.dalnoren.sdk.data.remote.proto.MediaUpload
import com.dalnoren.sdk.data.remote.proto.mediaUpload
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Medias
import com.dalnoren.sdk.domain.model.Resource
import com.google.protobuf.ByteString
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import com.dalnoren.sdk.data.remote.proto.Media as MediaProto

/**
 * The context and image loader are used only by toUpload, to decode local pictures.
 */
class MediaMapper(
    private val context: Context,
    private val imageLoader: ImageLoader,
) {
    /**
     * Any kind other than VIDEO is stored as an image. A width or height of zero or less is stored
     * as null, which leaves the media without dimensions.
     */
    fun toEntities(medias: List<MediaProto>): List<MediaEntity> = medias.map { media ->
        MediaEntity(
            kind = if (media.kind == MediaProto.Kind.VIDEO) MediaEntity.KIND_VIDEO else MediaEntity.KIND_IMAGE,
            url = media.url,
            width = media.width.takeIf { it > 0 },
            height = media.height.takeIf { it > 0 },
            size = if (media.hasSize()) media.size else null,
            name = media.name,
            contentType = media.contentType,
            fallbackText = if (media.hasFallbackText()) media.fallbackText else null,
            thumbnailUrl = if (media.hasThumbnailUrl()) media.thumbnailUrl else null,
            durationMs = if (media.hasDurationMs()) media.durationMs else null,
        )
    }

    /** Null when the item has no media. */
    fun toDomain(entities: List<MediaEntity>): Medias? {
        if (entities.isEmpty()) return null
        // Every image is kept in stored order, but only the first video is used; any further
        // videos are dropped.
        val images = entities.filter { it.kind == MediaEntity.KIND_IMAGE }.map { entity ->
            Media.Image(
                source = Resource.Remote(entity.url),
                dimensions = entity.dimensions,
                size = entity.size,
                name = entity.name.orEmpty(),
                contentType = entity.contentType.orEmpty(),
            )
        }
        val video = entities.firstOrNull { it.kind == MediaEntity.KIND_VIDEO }?.let { entity ->
            Media.Video(
                source = Resource.Remote(entity.url),
                dimensions = entity.dimensions,
                size = entity.size,
                fallbackText = entity.fallbackText,
                thumbnailUrl = entity.thumbnailUrl,
                duration = entity.durationMs?.milliseconds,
            )
        }
        return Medias(images, video)
    }

    /**
     * Dimensions need both sides: a stored width without a height gives null.
     */
    private val MediaEntity.dimensions: Size?
        get() = if (width != null && height != null) Size(width, height) else null

    /** Throws an IOException when a local picture can't be read. */
    suspend fun toUpload(resource: Resource, name: String, maxSize: Int, quality: Int): MediaUpload = when (resource) {
        is Resource.Remote -> mediaUpload {
            // A remote picture is sent by its URL alone, with nothing to decode or compress.
            url = resource.url
            this.name = name
        }
        is Resource.Local -> {
            // Hardware bitmaps are turned off so the decoded result is an ordinary bitmap whose
            // pixels can be scaled and compressed below.
            val request = ImageRequest.Builder(context).data(resource.uri).allowHardware(false).build()
            // A failed load becomes an IOException that keeps the loader's throwable as its cause.
            val bitmap = when (val result = imageLoader.execute(request)) {
                is SuccessResult -> result.image.toBitmap().scaledDown(maxSize)
                is ErrorResult -> throw IOException("Cannot read ${resource.uri}", result.throwable)
            }
            // The quality is passed straight to Bitmap.compress, which takes values from 0 to 100.
            val bytes = ByteArrayOutputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
                output.toByteArray()
            }
            mediaUpload {
                data = ByteString.copyFrom(bytes)
                this.name = name
                contentType = "image/jpeg"
                // The width and height sent are those of the scaled bitmap, not of the source
                // picture.
                width = bitmap.width
                height = bitmap.height
            }
        }
    }

    /**
     * Scales so that the longer side becomes maxSize while keeping the aspect ratio: 4000x3000
     * with maxSize 1024 gives a scale of 0.256 and a 1024x768 result. A bitmap already within
     * maxSize is returned as it is and is never enlarged. maxSize must be positive, since zero
     * gives a 0 size that createScaledBitmap rejects.
     */
    private fun Bitmap.scaledDown(maxSize: Int): Bitmap {
        val scale = maxSize.toFloat() / max(width, height)
        return if (scale >= 1f) this
        else Bitmap.createScaledBitmap(this, (width * scale).roundToInt(), (height * scale).roundToInt(), true)
    }
}
