/*
 * A post's call to action: one full-width button with the action's label.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.components.OctopusMediumButton

/**
 * Has no state of its own: each tap goes straight to onClick.
 */
@Composable
fun PostCTAContent(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth and the padding are added after the caller's modifier, so the button spans the
    // width left to it minus 16dp on each side.
    OctopusMediumButton(
        text = text,
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
