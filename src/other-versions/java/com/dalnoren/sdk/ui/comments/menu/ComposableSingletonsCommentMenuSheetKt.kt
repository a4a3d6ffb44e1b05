/*
 * Holds a composable preview lambda that shows the comment menu sheet with the default mock
 * comment; the object creates it once.
 */
package com.dalnoren.sdk.ui.comments.menu

import androidx.compose.runtime.Composable

import com.dalnoren.sdk.test.mock.MockComments

internal object ComposableSingletonsCommentMenuSheetKt {
    // Preview content: the menu sheet for a mock comment with a no-op dismiss callback
    val lambda1: @Composable () -> Unit = {
        CommentMenuSheet(MockComments.default, {})
    }
}
