/*
 * The account settings: the email the community knows the user by, and the way to delete the
 * account.
 */
package com.dalnoren.sdk.ui.settings.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.settings.SettingsItem
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun ProfileSettingsScreen(navController: NavHostController) {
    val viewModel = koinViewModel<ProfileSettingsViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.settings_account)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(
                        text = stringResource(R.string.settings_email),
                        color = OctopusTheme.colorScheme.gray700,
                        style = OctopusTheme.typography.caption1,
                    )
                    Text(text = state.email, color = OctopusTheme.colorScheme.gray900, style = OctopusTheme.typography.body1)
                }
                HorizontalDivider(color = OctopusTheme.colorScheme.gray300)
                SettingsItem(
                    icon = OctopusTheme.icons.settings.deleteAccountWarning(),
                    text = stringResource(R.string.delete_account_button),
                    color = OctopusTheme.colorScheme.alert,
                    onClick = viewModel::navigateToProfileDelete,
                )
            }
        }
    }
}
