/*
 * Previews OctopusLikeButton with a null kind and a click handler that does nothing.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun OctopusLikeButtonPreview() {
    OctopusLikeButton(
        kind = null,
        onClick = {
        }
    )
}
