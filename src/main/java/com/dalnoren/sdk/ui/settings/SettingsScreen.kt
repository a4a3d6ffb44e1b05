/*
 * The settings list: the account (when the profile is the community's own), how to report content,
 * the community's guidelines, terms and privacy links, and logging out when that is possible.
 */
package com.dalnoren.sdk.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun SettingsScreen(navController: NavHostController) {
    val viewModel = koinViewModel<SettingsViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.settings_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn(Modifier.verticalScroll(rememberScrollState())) {
                val icons = OctopusTheme.icons.settings
                if (state.octopusOwnedProfile) {
                    SettingsItem(icons.account(), stringResource(R.string.settings_account)) {
                        viewModel.navigateTo(OctopusDestination.ProfileSettings)
                    }
                }
                SettingsItem(icons.help(), stringResource(R.string.settings_how_to_report_content)) {
                    viewModel.navigateTo(OctopusDestination.HowToReportContent)
                }
                SettingsItem(icons.info(), stringResource(R.string.settings_community_guidelines), onClick = viewModel::navigateToCommunityGuidelines)
                SettingsItem(icons.info(), stringResource(R.string.settings_terms_of_use), onClick = viewModel::navigateToTermsOfUse)
                SettingsItem(icons.info(), stringResource(R.string.settings_privacy_policy), onClick = viewModel::navigateToPrivacyPolicy)
                if (state.canLogout) {
                    SettingsItem(
                        icon = icons.logout(),
                        text = stringResource(R.string.settings_logout),
                        enabled = state.isEnabled,
                        loading = state.isLoggingOut,
                        onClick = viewModel::logout,
                    )
                }
                state.error?.let { OctopusError(text = it.asString(), modifier = Modifier.fillMaxWidth()) }
            }
        }
    }
}

/** One row of a settings list: an icon, a label and the list's navigation chevron. */
@Composable
internal fun SettingsItem(
    icon: Painter,
    text: String,
    enabled: Boolean = true,
    loading: Boolean = false,
    color: Color = OctopusTheme.colorScheme.gray900,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter = icon, contentDescription = null, tint = color, modifier = Modifier.size(24.dp))
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            color = color,
            style = OctopusTheme.typography.body1,
        )
        if (loading) {
            OctopusProgressIndicator(modifier = Modifier.size(16.dp))
        } else {
            Icon(
                painter = OctopusTheme.icons.cellNavIndicator(),
                contentDescription = null,
                tint = OctopusTheme.colorScheme.gray500,
            )
        }
    }
    HorizontalDivider(color = OctopusTheme.colorScheme.gray300)
}
