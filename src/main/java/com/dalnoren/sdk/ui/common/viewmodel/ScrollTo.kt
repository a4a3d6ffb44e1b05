/*
 * Two scroll requests: the latest entry, or one entry by id.
 */
package com.dalnoren.sdk.ui.common.viewmodel

/**
 * Requests from the ViewModel to the screen, indicating which position to scroll to.
 */
internal sealed interface ScrollTo {
    data object Latest: ScrollTo
    data class Item(val id: String): ScrollTo
}
