/*
 * Validates and normalizes the values used to prefill a new post. The constructor turns empty
 * text, an image whose string form is empty, and a blank topic id into null. It then checks any
 * remaining text against the draft length range and rejects a CTA with a blank label or URL by
 * throwing a ValidationError. Only after all checks pass does it store the normalized values.
 */
package com.dalnoren.sdk.domain.model

import android.net.Uri

class OctopusPrefilledPost(
    text: String? = null,
    image: Uri? = null,
    topicId: String? = null,
    val cta: OctopusPostCTA? = null,
) {
    val text: String?
    val image: Uri?
    val topicId: String?

    init {
        // Empty text becomes null, but whitespace-only text is kept and length-checked, whereas a
        // whitespace-only topic id is dropped.
        val normalizedText = text.takeIf { it?.isNotEmpty() == true }
        val normalizedImage = image.takeIf { it?.toString()?.isNotEmpty() == true }
        val normalizedTopicId = topicId.takeIf { it?.isNotBlank() == true }

        if (normalizedText != null) {
            // Lengths are checked only when text survives normalization; if the range were
            // 1..1000, a 1001-character text would throw TextTooLong(1000).
            val range = Post.Draft.TEXT_LENGTH_RANGE
            if (normalizedText.length < range.first) {
                throw ValidationError.TextTooShort(range.first)
            }
            if (normalizedText.length > range.last) {
                throw ValidationError.TextTooLong(range.last)
            }
        }

        if (cta != null) {
            if (cta.label.isBlank()) {
                throw ValidationError.CtaLabelEmpty
            }
            if (cta.url.toString().isBlank()) {
                throw ValidationError.CtaUrlEmpty
            }
        }

        this.text = normalizedText
        this.image = normalizedImage
        this.topicId = normalizedTopicId
    }

    /**
     * Every error is an IllegalArgumentException, so callers can catch them all at once and read a
     * message naming the failed rule.
     */
    sealed class ValidationError(message: String) : IllegalArgumentException(message) {
        object ContentEmpty : ValidationError(
            "OctopusPrefilledPost.ValidationError.ContentEmpty: at least one of `text` or " +
                "`image` must be provided.",
        )

        data class TextTooShort(val min: Int) : ValidationError(
            "OctopusPrefilledPost.ValidationError.TextTooShort: prefilled text is shorter than $min characters.",
        )

        data class TextTooLong(val max: Int) : ValidationError(
            "OctopusPrefilledPost.ValidationError.TextTooLong: prefilled text exceeds $max characters.",
        )

        object CtaLabelEmpty : ValidationError(
            "OctopusPrefilledPost.ValidationError.CtaLabelEmpty: CTA `label` must not be empty or blank.",
        )

        object CtaUrlEmpty : ValidationError(
            "OctopusPrefilledPost.ValidationError.CtaUrlEmpty: CTA `url` must have a non-empty string representation.",
        )
    }
}
