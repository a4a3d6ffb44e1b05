/*
 * The first step of signing in by email: the user types an address and asks for a sign-in link.
 */
package com.dalnoren.sdk.ui.connection.email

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
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTextButton
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows the email form; the view model holds the address and the sending state, and this
 * composable only reads that state and passes edits and the send tap back to it.
 */
@Composable
internal fun MagicLinkEmailScreen(navController: NavHostController) {
    // koinViewModel returns the same instance for this screen's ViewModelStoreOwner, so the typed
    // address outlives recomposition.
    val viewModel = koinViewModel<MagicLinkEmailViewModel>()
    // Each new state recomposes the field and the button; collection pauses while the screen's
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.magic_link_email_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            ConstrainedContentColumn(Modifier.padding(16.dp)) {
                Text(
                    text = stringResource(R.string.magic_link_email_text),
                    color = OctopusTheme.colorScheme.gray900,
                    style = OctopusTheme.typography.body1,
                )
                // A typed address that is not one is told at once; a server refusal comes after.
                val invalid = state.email.isNotEmpty() && !state.isValidEmail
                // A server error takes precedence over the local format message in supportingText.
                // For example, "ab" with no error shows the invalid-address text, while an empty
                // address shows no error at all.
                OctopusOutlinedTextField(
                    value = state.email,
                    onValueChange = viewModel::updateEmail,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    enabled = state.isEditable,
                    isError = invalid || state.error != null,
                    placeholder = stringResource(R.string.magic_link_email_placeholder),
                    supportingText = state.error?.asString()
                        ?: stringResource(R.string.magic_link_email_invalid).takeIf { invalid },
                )
                // Whether the button is enabled and shows a spinner comes only from canSend and
                // isSending in the state; the button does no check of its own before calling
                // sendLink.
                OctopusTextButton(
                    onClick = { viewModel.sendLink() },
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.magic_link_email_send_button),
                    enabled = state.canSend,
                    loading = state.isSending,
                )
            }
        }
    }
}
