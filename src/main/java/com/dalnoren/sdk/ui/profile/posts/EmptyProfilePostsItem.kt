/*
 * The placeholder of a profile's posts list while it has none: the current user's, with a button
 * to post when onCreatePost is given, or another user's.
 */
package com.dalnoren.sdk.ui.profile.posts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.octopusEmptyItem

internal fun LazyListScope.emptyProfilePostsItem(currentUser: Boolean, onCreatePost: (() -> Unit)? = null) {
    octopusEmptyItem(
        icon = {
            val post = OctopusTheme.icons.content.post
            Image(
                painter = if (currentUser) post.emptyFeedInCurrentUserProfile() else post.emptyFeedInOtherUserProfile(),
                contentDescription = null,
                modifier = Modifier.size(64.dp),
            )
        },
        text = if (currentUser) R.string.post_list_empty else R.string.profile_other_posts_empty,
        list = listOfNotNull(onCreatePost?.let { R.string.post_create_incentive_button6 to it }),
    )
}
