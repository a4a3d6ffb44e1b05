/*
 * Picture failures from image size checks, each building a localized message from the ratio text
 * and the minimum size.
 */
package com.dalnoren.sdk.ui.common.validation

import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.UiText

sealed class PictureValidationError(override val message: UiText?) : ValidationError(message) {

    data class RatioTooBig(
        val maxRatioString: String,
        val minSize: Int
    ) : PictureValidationError(
        UiText.StringResource(
            R.string.picture_selection_error_max_ratio_min_size,
            listOf(maxRatioString, minSize)
        )
    )

    /**
     * Uses the same string resource and arguments as RatioTooBig, so both failures read the same
     * to the user.
     */
    data class SideTooSmall(
        val maxRatioString: String,
        val minSize: Int
    ) : PictureValidationError(
        UiText.StringResource(
            R.string.picture_selection_error_max_ratio_min_size,
            listOf(maxRatioString, minSize)
        )
    )
}
