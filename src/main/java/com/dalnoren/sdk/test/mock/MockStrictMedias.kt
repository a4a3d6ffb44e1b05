/*
 * Builds media bundles that hold a single kind of content, either images or one video, and
 * delegates each item to the shared media mock factory.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Medias
import kotlin.random.Random

/**
 * A factory object for creating mock `Medias` objects.
 *
 * This object provides helper methods to generate different types of `Medias`,
 * such as those containing only images or only a single video.
 */
object MockStrictMedias {

    /**
     * Creates a `Medias` instance containing only a list of images.
     */
    fun createImage(imageCount: Int = Random.nextInt(5)): Medias {
        // Random.nextInt(5) yields 0 to 4, so the image list may be empty; every image is built as
        // JPEG.
        return Medias(
            images = List(imageCount) { MockMedias.createImage(contentType = "image/jpeg") }
        )
    }

    /**
     * Creates a `Medias` instance containing only a single video.
     */
    fun createVideo(): Medias {
        return Medias(
            video = MockMedias.createVideo()
        )
    }

    /**
     * Creates a `Medias` instance, randomly deciding to include either images or a video.
     */
    fun create(): Medias {
        // A fair coin flip chooses the branch, and neither branch mixes images with a video.
        return if (Random.nextBoolean()) {
            createImage()
        } else {
            createVideo()
        }
    }
}
