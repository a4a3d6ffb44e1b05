/*
 * Shows the app's modal dialogs in Compose, driven by a view model's dialog state. The view-model
 * entry point collects that state and picks one dialog per variant: a single-button alert, a
 * confirm/cancel dialog, or a blocking spinner dialog. A null state shows nothing. The UiText
 * overload turns its text into strings and hands off to the slot-based alert. Every text slot and
 * button label is wrapped in OctopusLocaleWrapper.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.common.OctopusDialogState
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

@Composable
internal fun OctopusAlertDialog(
    viewModel: OctopusViewModel
) {
    // The state is collected only while the lifecycle is at least STARTED, so state changes made
    // in the background appear on return.
    val dialogState by viewModel.alertState.collectAsStateWithLifecycle()
    // The state is copied into a local val because a delegated property cannot be smart-cast in
    // the branches.
    when (val currentState = dialogState) {
        is OctopusDialogState.Alert -> OctopusAlertDialog(
            text = currentState.text,
            title = currentState.title,
            onDismiss = currentState.onDismiss
        )

        is OctopusDialogState.Confirm -> OctopusConfirmAlertDialog(
            title = currentState.title?.asString(),
            text = currentState.text.asString(),
            confirmLabel = currentState.confirmButtonText.asString(),
            dismissLabel = currentState.dismissButtonText.asString(),
            onConfirm = currentState.onConfirm,
            onDismiss = currentState.onDismiss
        )

        is OctopusDialogState.Loading -> OctopusLoadingDialog(
            canDismiss = currentState.canDismiss,
            onDismiss = currentState.onDismiss
        )

        // A null state renders no dialog, so a dialog disappears as soon as the view model clears
        // the state.
        null -> Unit
    }
}

@Composable
fun OctopusAlertDialog(
    text: UiText,
    title: UiText? = null,
    onDismiss: () -> Unit = {}
) {
    OctopusAlertDialog(
        title = title?.let { {
            Text(it.asString())
        } },
        text = {
            Text(text.asString())
        },
        onDismiss = onDismiss
    )
}

@Composable
fun OctopusAlertDialog(
    title: (@Composable () -> Unit)? = null,
    text: (@Composable () -> Unit)? = null,
    onDismiss: () -> Unit = {}
) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
        OctopusLocaleWrapper {
            // The OK button calls the same onDismiss as a back press or an outside tap, so every
            // way of closing behaves the same.
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.common_ok))
            }
        }
    },
    title = title?.let { { OctopusLocaleWrapper { it() } } },
    text = text?.let { { OctopusLocaleWrapper { it() } } },
)

@Composable
fun OctopusConfirmAlertDialog(
    text: String,
    confirmLabel: String = stringResource(R.string.common_ok),
    dismissLabel: String = stringResource(R.string.common_cancel),
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    title: String? = null,
    error: String? = null,
    isLoading: Boolean = false
) = AlertDialog(
    onDismissRequest = { if (!isLoading) onDismiss() },
    confirmButton = {
        OctopusLocaleWrapper {
            // Both buttons are also disabled while loading, which blocks a second confirm from
            // firing mid-operation.
            TextButton(onClick = onConfirm, enabled = !isLoading) {
                Text(text = confirmLabel)
            }
        }
    },
    dismissButton = {
        OctopusLocaleWrapper {
            TextButton(onClick = onDismiss, enabled = !isLoading) {
                Text(text = dismissLabel)
            }
        }
    },
    title = title?.let { { OctopusLocaleWrapper { Text(it) } } },
    text = {
        OctopusLocaleWrapper {
            Column {
                Text(text = text)
                // The error line appears under the message, in the theme's error color, only when
                // an error is given.
                error?.let {
                    Text(text = it, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    },
    containerColor = OctopusTheme.colorScheme.onHover
)

@Composable
fun OctopusLoadingDialog(
    canDismiss: Boolean = false,
    onDismiss: () -> Unit = {}
) = BasicAlertDialog(
    onDismissRequest = onDismiss,
    modifier = Modifier
        .size(96.dp)
        .background(OctopusTheme.colorScheme.onHover),
    properties = DialogProperties(
        dismissOnBackPress = canDismiss,
        dismissOnClickOutside = canDismiss
    )
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/** Asks before leaving a form with unsaved changes; [onDismiss] is told whether to leave. */
@Composable
internal fun UnsavedChangesDialog(onDismiss: (navigateUp: Boolean) -> Unit) = OctopusConfirmAlertDialog(
    text = stringResource(R.string.common_cancel_modifications),
    confirmLabel = stringResource(R.string.common_yes),
    dismissLabel = stringResource(R.string.common_no),
    onConfirm = { onDismiss(true) },
    onDismiss = { onDismiss(false) },
)
