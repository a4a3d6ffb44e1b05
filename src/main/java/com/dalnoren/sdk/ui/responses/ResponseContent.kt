/*
 * Represents a response body in one of two states: published, with translatable text and an
 * optional image, or moderated, where only the moderation reasons remain and no text or image is
 * carried.
 */
package com.dalnoren.sdk.ui.responses

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.TranslatableText

public sealed interface ResponseContent {
    @Immutable
    public data class Published(
        public val text: TranslatableText,
        public val image: Media.Image?,
    ) : ResponseContent

    @Immutable
    public data class Moderated(
        public val reasons: List<Moderation.Reason>,
    ) : ResponseContent
}
