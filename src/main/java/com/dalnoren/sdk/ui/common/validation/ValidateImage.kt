/*
 * Checks an image's size against a minimum short side and a maximum aspect ratio, returning the
 * first failure or null; the defaults are 50 pixels and 32:9.
 */
package com.dalnoren.sdk.ui.common.validation

import android.util.Size
import kotlin.math.max
import kotlin.math.min

class ValidateImage(
    private val minSize: Int = MIN_DIMENSION,
    private val maxRatio: Float = MAX_RATIO_FLOAT,
    private val maxRatioText: String = MAX_RATIO_TEXT
) {

    operator fun invoke(imageSize: Size): PictureValidationError? {
        // Sorting the sides makes the checks independent of orientation, so portrait and landscape
        // images are treated alike.
        val (smallerSize, biggerSize) = imageSize.let {
            val minSize = min(it.width, it.height)
            val maxSize = max(it.width, it.height)
            minSize to maxSize
        }
        // The side check runs first, so the ratio always divides by at least minSize: 40x100 gives
        // SideTooSmall, 4000x100 gives a ratio of 40 and RatioTooBig, and 1920x1080 gives about
        // 1.78 and passes.
        return when {
            smallerSize < minSize ->
                // Checking that the smallest dimension is not less than minSize.
                PictureValidationError.SideTooSmall(maxRatioText, minSize)

            (biggerSize.toFloat() / smallerSize) > maxRatio ->
                // Checking that the ratio is within the correct range.
                PictureValidationError.RatioTooBig(maxRatioText, minSize)

            else -> null
        }
    }

    companion object {
        private const val MIN_DIMENSION = 50 // 50 pixels
        private const val MAX_RATIO_TEXT = "32:9"

        // 32 / 9
        private const val MAX_RATIO_FLOAT = 3.55555556f
    }
}
