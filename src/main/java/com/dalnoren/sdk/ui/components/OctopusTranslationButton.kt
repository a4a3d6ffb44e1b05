/*
 * Renders one action button whose label either offers a translation or offers a return to the
 * original text, with two themed previews showing both states.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R

@Composable
fun OctopusTranslationButton(
    translated: Boolean,
    originalLanguage: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val label = if (translated) {
        // An empty language name falls back to the generic label, so a translated item with an
        // unknown source language still gets a usable button; "fr" instead picks the formatted
        // resource with "fr" as its argument.
        if (originalLanguage.isNotEmpty()) {
            stringResource(R.string.common_view_original_language, originalLanguage)
        } else {
            stringResource(R.string.common_view_original)
        }
    } else {
        stringResource(R.string.common_view_translation)
    }

    OctopusActionButton(
        modifier = modifier,
        text = label,
        onClick = onClick,
    )
}

@Preview(showBackground = true)
@Composable
private fun OctopusTranslationButtonPreview() {
    OctopusTheme {
        OctopusTranslationButton(
            translated = false,
            originalLanguage = "fr",
            onClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusTranslationButtonTranslatedPreview() {
    OctopusTheme {
        OctopusTranslationButton(
            translated = true,
            originalLanguage = "fr",
            onClick = {}
        )
    }
}
