/*
 * Shows a response's attached image at full width and makes it tappable, leaving the tap handling
 * to the caller.
 */
package com.dalnoren.sdk.ui.responses.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.ui.components.OctopusImage
import com.dalnoren.sdk.ui.components.OctopusImageDefaults

@Composable
internal fun ResponseImageContent(
    image: Media.Image,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before clickable, so the 2 dp top gap stays outside the tap target. Role.Image
    // marks the element as a clickable image for accessibility services.
    OctopusImage(
        media = image,
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = 2.dp)
                .clickable(
                    role = Role.Image,
                    onClick = onClick,
                ),
        maxAspectRatio = OctopusImageDefaults.ITEM_MAX_ASPECT_RATIO,
    )
}
