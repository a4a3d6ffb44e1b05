/*
 * Keeps one composable lambda in an object, so every caller shares the same instance rather than
 * building a new one.
 */
package com.dalnoren.sdk.ui.posts.list

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalnoren.sdk.ui.OctopusTheme

internal object PostsListEmptyIcon {
    /**
     * Draws the empty-feed post icon at 56 dp, tinted gray900; the null content description marks
     * it as decorative.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            painter = OctopusTheme.icons.content.post.emptyFeedInCurrentUserProfile(),
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = OctopusTheme.colorScheme.gray900,
        )
    }
}
