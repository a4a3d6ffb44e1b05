/*
 * Shows a tappable caption whose label depends on whether a translation is visible, and reports
 * taps through onClick without keeping any state itself. The caller owns which text is shown and
 * must pass the updated translated flag back in for the label to change.
 */
package com.dalnoren.sdk.ui.responses.blocks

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
 * A small toggle text button that switches between viewing the **translated** and the
 * **original-language** version of a response.
 *
 * It exposes a single [onClick] callback; ownership of translation state (which text is currently
 * visible) belongs to the caller. The text is clickable with the button role.
 *
 * ## Label Semantics
 * The displayed label adapts to the current state:
 * - If a translation is currently displayed and an [originalLanguage] is provided, the label
 * offers to view the text in [originalLanguage].
 * - If a translation is currently displayed but no language is provided, the label offers to view
 * the original.
 * - If only the original text is displayed, the label offers to view the translation.
 *
 * All strings are localized via string resources.
 *
 * @param translated Whether the currently visible text is the translated version. When `true`,
 * the UI offers to switch back to the original; otherwise it offers to view the translation.
 * @param originalLanguage Language of the original text. If not empty and [translated] is `true`,
 * it is inserted into the label.
 * @param onClick Invoked when the user taps the toggle.
 * @param modifier [Modifier] applied to the clickable text (useful to control position/size from
 * the parent layout).
 *
 * @sample ResponseTranslationTogglePreview
 */
@Composable
internal fun ResponseTranslationToggle(
    translated: Boolean,
    originalLanguage: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Branch order matters because the language-specific label is checked first. With
    // translated=true and "en", common_view_original_language is formatted with "en". With
    // translated=true and an empty language, the code falls back to common_view_original. With
    // translated=false, the language is ignored entirely.
    val text = if (translated && originalLanguage.isNotEmpty()) {
        stringResource(R.string.common_view_original_language, originalLanguage)
    } else if (translated) {
        stringResource(R.string.common_view_original)
    } else {
        stringResource(R.string.common_view_translation)
    }

    // clickable comes before padding, so the padded area around the label is part of the tap
    // target. The button role lets accessibility services announce it as a button.
    Text(
        text = text,
        color = OctopusTheme.colorScheme.gray700,
        style = OctopusTheme.typography.caption1.medium,
        modifier = modifier
            .clickable(
                role = Role.Button,
                onClick = onClick,
            )
            .padding(
                top = 6.dp,
                bottom = 10.dp,
                start = 12.dp,
                end = 8.dp,
            ),
    )
}

/**
 * With translated=false the "en" language is never read, so this preview shows the
 * view-translation label.
 */
@Preview(showBackground = true)
@Composable
private fun ResponseTranslationTogglePreview() {
    OctopusTheme {
        ResponseTranslationToggle(
            translated = false,
            originalLanguage = "en",
            onClick = {},
        )
    }
}
