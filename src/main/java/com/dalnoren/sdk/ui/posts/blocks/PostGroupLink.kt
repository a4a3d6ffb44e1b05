/*
 * Shows a group's name as a primary-coloured caption that acts as a button only when the caller
 * passes a tap handler; the two previews render both variants.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.medium

@Composable
fun PostGroupLink(
	groupName: String,
	onTap: (() -> Unit)?,
	modifier: Modifier = Modifier,
) {
	// The caller's modifier comes first and the click behaviour is chained after it, so any
	// padding the caller adds lies outside the clickable region.
	Text(
		modifier = modifier.then(
			// Without `onTap` the group name is rendered non-interactive.
			if (onTap != null) {
				// Role.Button tells accessibility services that the name acts as a button.
				Modifier.clickable(role = Role.Button, onClick = onTap)
			} else {
				// The plain Modifier makes then a no-op, so the caller's modifier is used
				// unchanged.
				Modifier
			},
		),
		text = groupName,
		style = OctopusTheme.typography.caption1.medium,
		color = OctopusTheme.colorScheme.primary,
	)
}

@Preview(showBackground = true)
@Composable
private fun PostGroupLinkTappablePreview() {
	OctopusTheme {
		PostGroupLink(
			groupName = "The Club",
			onTap = {},
		)
	}
}

@Preview(showBackground = true)
@Composable
private fun PostGroupLinkPlainPreview() {
	OctopusTheme {
		PostGroupLink(
			groupName = "The Club",
			onTap = null,
		)
	}
}
