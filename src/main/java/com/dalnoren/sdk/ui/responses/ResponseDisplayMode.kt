/*
 * Selects how a response is rendered: a summary card with an optional tap handler and an ellipsis
 * flag, or full detail.
 */
package com.dalnoren.sdk.ui.responses

public sealed interface ResponseDisplayMode {
    public data class Summary(
        public val onCardTap: (() -> Unit)?,
        public val ellipsizeText: Boolean = false,
    ) : ResponseDisplayMode

    public data object Detail : ResponseDisplayMode
}
