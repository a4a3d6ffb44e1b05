/*
 * Draws a circular avatar sized to the smaller of its width and height constraints. It picks one
 * of three looks in priority order: image data, then nickname initials on a color derived from the
 * nickname, then a default profile icon. The Resource overload only unwraps avatar?.data and hands
 * off to the data overload, so both follow the same rules. A non-null onClick adds a minimum touch
 * size and button-role click handling; a null onClick adds neither.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.semiBold
import com.dalnoren.sdk.ui.utils.toInitials
import com.dalnoren.sdk.ui.utils.toUserColor

@Composable
public fun OctopusAvatar(
    nickname: String?,
    avatar: Resource?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // A null avatar becomes null data, so rendering falls through to initials or the default icon.
    OctopusAvatar(
        nickname = nickname,
        data = avatar?.data,
        modifier = modifier,
        onClick = onClick
    )
}

@Composable
public fun OctopusAvatar(
    nickname: String?,
    data: Any?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    BoxWithConstraints(
        modifier = modifier
            .then(
                if (onClick != null) {
                    // Only clickable avatars are padded out to the minimum interactive size, so
                    // non-clickable ones keep exactly the size the caller gives.
                    Modifier.minimumInteractiveComponentSize()
                } else {
                    Modifier
                }
            )
            .clip(CircleShape)
            .then(
                if (onClick != null) {
                    // clickable comes after clip, so the press indication is drawn inside the
                    // circle rather than the square bounds.
                    Modifier.clickable(role = Role.Button, onClick = onClick)
                } else {
                    Modifier
                }
            )
    ) {
        // Taking the smaller bound keeps the avatar square, and so round after clipping; for
        // example, 40dp wide by 60dp tall gives a 40dp avatar.
        val targetSize = minOf(maxWidth, maxHeight)
        when {
            // Image data wins even when a nickname is present.
            data != null -> {
                OctopusImage(
                    data = data,
                    modifier = Modifier
                        .size(targetSize)
                        .background(OctopusTheme.colorScheme.primaryLow),
                    contentScale = ContentScale.Crop,
                    crossFade = false,
                )
            }

            // An empty nickname counts like null and falls through to the icon; inside this branch
            // nickname is smart-cast to non-null.
            !nickname.isNullOrEmpty() -> {
                // A quarter of the diameter is padded on each side, leaving half for text; a 40dp
                // avatar gets a 10dp inset and a 20dp text box, and autosize shrinks the font no
                // lower than 9sp to fit it.
                Text(
                    modifier = Modifier
                        .size(targetSize)
                        .background(nickname.toUserColor())
                        .border(
                            width = 1.dp,
                            color = OctopusTheme.colorScheme.gray300,
                            shape = CircleShape
                        )
                        .padding(targetSize * 0.25f),
                    text = nickname.toInitials(1),
                    color = Color.Black,
                    autoSize = TextAutoSize.StepBased(
                        minFontSize = 9.sp,
                    ),
                    textAlign = TextAlign.Center,
                    style = OctopusTheme.typography.body1.semiBold
                )
            }

            else -> {
                // The inset here is a fixed 8dp whatever the avatar size, and a null
                // contentDescription keeps the icon out of accessibility labels.
                Icon(
                    modifier = Modifier
                        .size(targetSize)
                        .background(
                            OctopusTheme.colorScheme.primaryLow,
                        )
                        .border(
                            width = 1.dp,
                            color = OctopusTheme.colorScheme.gray300,
                            shape = CircleShape
                        )
                        .padding(8.dp),
                    painter = OctopusTheme.icons.profile.defaultAvatar(),
                    contentDescription = null,
                    tint = OctopusTheme.colorScheme.primary
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusAvatarPreview() {
    OctopusTheme {
        // With null nickname and null data, the preview shows the default icon branch.
        OctopusAvatar(
            modifier = Modifier,
            nickname = null,
            data = null,
            onClick = null
        )
    }
}
