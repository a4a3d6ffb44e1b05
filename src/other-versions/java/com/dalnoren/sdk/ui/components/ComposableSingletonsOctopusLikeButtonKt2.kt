/*
 * Previews OctopusLikeButton with the Heart reaction kind set and an empty click handler, so taps
 * do nothing.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.domain.model.OctopusItem

@Preview
@Composable
private fun OctopusLikeButtonPreviewReact() {
    OctopusLikeButton(
        kind = OctopusItem.Reaction.Kind.Heart,
        onClick = {
        }
    )
}
