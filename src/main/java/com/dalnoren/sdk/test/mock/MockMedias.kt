/*
 * Builds image and video fixtures that wrap a remote URL resource. Factory defaults are evaluated
 * on every call, so unspecified URLs, names and content types vary between calls. The three shared
 * fixtures pin the URL to a fixed address.
 */
package com.dalnoren.sdk.test.mock

import android.util.Size
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Resource
import java.util.UUID
import kotlin.time.Duration

object MockMedias {
    private val imageContentTypes = listOf("image/jpeg", "image/png")
    private val videoContentTypes = listOf("video/mp4", "video/quicktime")
    private val contentTypes = imageContentTypes + videoContentTypes

    fun createImage(
        url: String = "https://example.com/media_${UUID.randomUUID()}.${listOf("jpg", "png").random()}",
        dimensions: Size? = Size(1920, 1024),
        size: Long? = 52_428_800L,
        name: String = "Sample Media ${('A'..'Z').random()}${('A'..'Z').random()}",
        contentType: String = imageContentTypes.random(),
    ) = Media.Image(
        source = Resource.Remote(url),
        dimensions = dimensions,
        size = size,
        name = name,
        contentType = contentType,
    )

    fun createVideo(
        id: String = "video_${UUID.randomUUID()}",
        url: String = listOf(
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4",
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4",
            "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4",
        ).random(),
        dimensions: Size? = Size(1920, 1024),
        size: Long? = 52_428_800L,
        thumbnailUrl: String? = null,
        duration: Duration? = null,
    ) = Media.Video(
        source = Resource.Remote(url),
        dimensions = dimensions,
        size = size,
        fallbackText = id,
        thumbnailUrl = thumbnailUrl,
        duration = duration,
    )

    /**
     * default and defaultImage share this URL but come from separate calls, so their random names
     * and content types may differ.
     */
    val default = createImage(url = "https://play-lh.googleusercontent.com/H6umM_74J78u2KrdnnnDwwLctekjZg5kghkx6LSSeQvt5plFI3E98bjWaLZm8lds0ixg=w480-h960-rw")
    val defaultImage = createImage(url = "https://play-lh.googleusercontent.com/H6umM_74J78u2KrdnnnDwwLctekjZg5kghkx6LSSeQvt5plFI3E98bjWaLZm8lds0ixg=w480-h960-rw")
    val defaultVideo = createVideo(
        url = "https://play-lh.googleusercontent.com/H6umM_74J78u2KrdnnnDwwLctekjZg5kghkx6LSSeQvt5plFI3E98bjWaLZm8lds0ixg=w480-h960-rw",
        dimensions = Size(2048, 858),
    )
}
