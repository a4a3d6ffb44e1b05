/*
 * The sheet a member sees before a first contribution when the community asks for explicit
 * consent to its terms: one checkbox for the terms of use, the privacy policy and the community
 * guidelines together, or one checkbox each, then the privacy acknowledgement line and the button
 * that accepts and sends. The button is enabled once every box is ticked. Closing the sheet
 * declines.
 */
package com.dalnoren.sdk.ui.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusButtonDefaults
import com.dalnoren.sdk.ui.components.OctopusLinkedText
import com.dalnoren.sdk.ui.components.OctopusModalBottomSheet
import com.dalnoren.sdk.ui.components.TextLink

/**
 * @param visible whether the sheet shows; nothing is drawn otherwise.
 * @param mode [CommunityConfig.TermsAcceptanceMode.EXPLICIT_MULTI_CHECKBOX] asks for one box per
 * document, the other modes for a single box.
 * @param contribution what is about to be sent, which words the button and the privacy line.
 * @param onAccept called by the button, once every box is ticked.
 * @param onDecline called when the sheet is closed without accepting.
 */
@Composable
internal fun TermsConsentSheet(
    visible: Boolean,
    mode: CommunityConfig.TermsAcceptanceMode,
    contribution: ConsentContribution,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onCommunityGuidelinesClick: () -> Unit,
) {
    if (!visible) return
    val terms = TextLink("terms", stringResource(R.string.settings_terms_of_use), onTermsOfUseClick)
    val privacy = TextLink("privacy", stringResource(R.string.settings_privacy_policy), onPrivacyPolicyClick)
    val guidelines = TextLink("guidelines", stringResource(R.string.settings_community_guidelines), onCommunityGuidelinesClick)
    // One line per box: its text and the links it holds.
    val boxes = if (mode == CommunityConfig.TermsAcceptanceMode.EXPLICIT_MULTI_CHECKBOX) {
        listOf(
            stringResource(R.string.consent_accept_terms) to listOf(terms),
            stringResource(R.string.consent_accept_privacy) to listOf(privacy),
            stringResource(R.string.consent_accept_guidelines) to listOf(guidelines),
        )
    } else {
        listOf(stringResource(R.string.consent_accept_all) to listOf(terms, privacy, guidelines))
    }
    val checked = remember(mode) { mutableStateListOf(*Array(boxes.size) { false }) }

    OctopusModalBottomSheet(onDismissRequest = onDecline) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.consent_title),
                style = OctopusTheme.typography.title2,
                color = OctopusTheme.colorScheme.gray900,
            )
            boxes.forEachIndexed { index, (text, links) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = checked[index],
                        onCheckedChange = { checked[index] = it },
                        colors = CheckboxDefaults.colors(
                            checkedColor = OctopusTheme.colorScheme.primary,
                            uncheckedColor = OctopusTheme.colorScheme.gray500,
                        ),
                    )
                    OctopusLinkedText(text = text, links = links, color = OctopusTheme.colorScheme.gray900)
                }
            }
            Text(
                text = stringResource(contribution.privacyAckRes),
                style = OctopusTheme.typography.caption1,
                color = OctopusTheme.colorScheme.gray500,
            )
            Button(
                onClick = onAccept,
                modifier = Modifier.fillMaxWidth(),
                enabled = checked.all { it },
                shape = OctopusButtonDefaults.mediumShape,
                colors = OctopusButtonDefaults.buttonColors(),
            ) {
                Text(text = stringResource(contribution.buttonRes))
            }
        }
    }
}
