/*
 * Renders a tappable caption that switches a post between its translated text and its original
 * text. The component holds no state: the caller passes the translated flag and handles onClick.
 * The label therefore changes only after the caller recomposes with the new flag.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.medium

/**
 * Tap-to-toggle affordance for swapping between a post's translated and original text.
 */
@Composable
internal fun PostTranslationToggle(
    translated: Boolean,
    originalLanguage: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Branch order matters. A translated post names its source language when one is given, such as
    // "English", and falls back to the generic label when originalLanguage is empty. An
    // untranslated post always offers the translation.
    val label = when {
        translated && originalLanguage.isNotEmpty() ->
            stringResource(R.string.common_view_original_language, originalLanguage)
        translated -> stringResource(R.string.common_view_original)
        else -> stringResource(R.string.common_view_translation)
    }

    // The Button role tells accessibility services this caption acts as a button.
    Text(
        text = label,
        modifier =
            modifier
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 16.dp)
                .padding(top = 6.dp, bottom = 10.dp),
        color = OctopusTheme.colorScheme.gray700,
        style = OctopusTheme.typography.caption1.medium,
    )
}

@Preview(showBackground = true)
@Composable
private fun PostTranslationTogglePreview() {
    OctopusTheme {
        PostTranslationToggle(
            translated = true,
            originalLanguage = "English",
            onClick = {},
        )
    }
}
