/*
 * The second step of signing in by email: the link is on its way to the address shown; once it is
 * opened, the user is connected and the sign-in pages close.
 */
package com.dalnoren.sdk.ui.connection.confirm

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTextButton
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun MagicLinkConfirmationScreen(navController: NavHostController) {
    // No key is given, so the view model belongs to this screen's owner. Its init runs one check
    // on arrival without showing an error.
    val viewModel = koinViewModel<MagicLinkConfirmViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.magic_link_confirmation_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn(Modifier.padding(16.dp)) {
                // The address fills in once the repository's magic-link request flow emits. Until
                // then it shows the state's default email.
                Text(
                    text = stringResource(R.string.magic_link_confirmation_text, state.email),
                    color = OctopusTheme.colorScheme.gray900,
                    style = OctopusTheme.typography.body1,
                )
                // Only a check the user asks for sets an error. The check run on arrival always
                // leaves it null, and each new check clears it.
                state.error?.let { OctopusError(text = it.asString(), modifier = Modifier.fillMaxWidth()) }
                // The lambda calls checkConfirmation with its default, so showError is true. While
                // a check runs, the button shows loading and the view model ignores any repeat
                // call.
                OctopusTextButton(
                    onClick = { viewModel.checkConfirmation() },
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.magic_link_confirmation_button),
                    loading = state.isChecking,
                )
                // This button is disabled during a check. changeEmail deletes the pending request
                // and replaces this page with the email step.
                OctopusTextButton(
                    onClick = viewModel::changeEmail,
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.magic_link_confirmation_change_email),
                    enabled = !state.isChecking,
                )
            }
        }
    }
}
