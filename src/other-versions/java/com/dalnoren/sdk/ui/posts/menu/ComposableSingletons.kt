/*
 * Holds a preview composable that shows the post menu sheet for the default mock post, kept as one
 * shared lambda value inside a nested object.
 */
package com.dalnoren.sdk.ui.posts.menu

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.test.mock.MockPosts

internal object ComposableSingletons {
    object PostMenuSheetKt {

        /**
         * Preview content: the menu sheet for the default mock post, with a no-op dismiss callback.
         */
        internal val lambda1: @Composable () -> Unit = {
            val mocks = MockPosts.default
            PostMenuSheet(mocks, {})
        }
    }
}
