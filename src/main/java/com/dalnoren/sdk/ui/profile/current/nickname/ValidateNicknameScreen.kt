/*
 * Shown on a user's first contribution while their nickname is unconfirmed: the nickname the
 * community gave them, kept as it is by continuing, or changed in the profile editor.
 */
package com.dalnoren.sdk.ui.profile.current.nickname

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.dalnoren.sdk.ui.components.OctopusMediumButton
import com.dalnoren.sdk.ui.components.OctopusMediumOutlinedButton
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun ValidateNicknameScreen(navController: NavHostController) {
    // The view model supplies both the shown nickname and the two actions. The screen keeps no
    // state of its own.
    val viewModel = koinViewModel<ValidateNicknameViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    // This scaffold takes the navController, whereas the edit screen passes onBack instead.
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.validate_nickname_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // The 16dp padding is applied to the constrained column, around all of the content.
            ConstrainedContentColumn(Modifier.padding(16.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(
                        text = stringResource(R.string.validate_nickname_text),
                        color = OctopusTheme.colorScheme.gray900,
                        style = OctopusTheme.typography.body1,
                    )
                    // The nickname comes from the state, so it changes on screen whenever the view
                    // model updates it.
                    Text(text = state.nickname, color = OctopusTheme.colorScheme.gray900, style = OctopusTheme.typography.title1)
                    // Continue calls confirmNickname, and its loading look follows
                    // state.isLoading.
                    OctopusMediumButton(
                        text = stringResource(R.string.common_continue),
                        onClick = viewModel::confirmNickname,
                        modifier = Modifier.fillMaxWidth(),
                        loading = state.isLoading,
                    )
                    // Editing calls editNickname and has no loading flag of its own.
                    OctopusMediumOutlinedButton(
                        text = stringResource(R.string.validate_nickname_edit),
                        onClick = viewModel::editNickname,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}
