/*
 * Picks the original or translated version of a post's catch phrase from the caller's flag and
 * draws it as one full-width, copyable text line.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.TranslatableText
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.lineHeight150Trimmed
import com.dalnoren.sdk.ui.semiBold

/**
 * Selectable semi-bold catch phrase line of a post. Renders nothing when the text is empty.
 */
@Composable
internal fun PostCatchPhrase(
	text: TranslatableText,
	translated: Boolean,
	modifier: Modifier = Modifier,
) {
	val content = text.getText(translated)
	// The check runs on the chosen version, so when it is empty no padded Text is emitted and no 8
	// dp of vertical space (4 dp above, 4 dp below) is left in the layout.
	if (content.isEmpty()) return

	// Lets the reader long-press and copy the phrase.
	SelectionContainer {
		Text(
			modifier = modifier
				.fillMaxWidth()
				.padding(horizontal = 16.dp, vertical = 4.dp),
			text = content,
			style = OctopusTheme.typography.body2.semiBold.lineHeight150Trimmed,
			color = OctopusTheme.colorScheme.gray900,
		)
	}
}

@Preview(showBackground = true)
@Composable
private fun PostCatchPhrasePreview() {
	OctopusTheme {
	}
}
