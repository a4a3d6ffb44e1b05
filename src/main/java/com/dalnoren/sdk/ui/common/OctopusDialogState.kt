/*
 * Models the dialog a screen can show as a closed set of three immutable cases: a loading
 * indicator, an alert, and a confirmation with two buttons. Because the class is sealed, a `when`
 * over a state must handle all three cases and no other subtype can be added from outside. Each
 * case carries its own callbacks, so the code that shows the dialog only invokes them and keeps no
 * dialog state itself. Every callback defaults to an empty lambda, so unless the caller passes
 * one, dismissing or confirming runs no code.
 */
package com.dalnoren.sdk.ui.common

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.ui.R

@Immutable
public sealed class OctopusDialogState {

    /**
     * Represents a loading dialog state.
     *
     * @property canDismiss Indicates whether the loading dialog can be dismissed by the user.
     * @property onDismiss A callback function invoked when the user attempts to dismiss the dialog.
     * This function should execute the following:
     * - Dismiss the loading dialog.
     * - Cancel the ongoing task if it is dismissible.
     */
    @Immutable
    public data class Loading(
        val canDismiss: Boolean = false,
        val onDismiss: () -> Unit = {},
    ) : OctopusDialogState()

    /**
     * Represents an alert dialog state.
     *
     * @property text The main content of the alert dialog.
     * @property title An optional title for the alert dialog.
     * @property onDismiss A callback function invoked when the user dismisses the dialog.
     * This function should execute the following:
     * - Dismiss the alert dialog.
     * - Update the dialog state to indicate it is no longer visible.
     */
    @Immutable
    public data class Alert(
        val text: UiText,
        val title: UiText? = null,
        val onDismiss: () -> Unit = {},
    ) : OctopusDialogState()

    /**
     * Represents a confirmation dialog state.
     * Allows the user to confirm or dismiss an action.
     *
     * @property text The main content of the confirmation dialog.
     * @property title An optional title for the confirmation dialog.
     * @property confirmButtonText The text to display on the confirm button. Defaults to "OK".
     * @property dismissButtonText The text to display on the dismiss button. Defaults to "Cancel".
     * @property onConfirm A callback function invoked when the user confirms the action
     * This function should execute the following:
     * - Confirm the action.
     * - Dismiss the confirmation dialog.
     * - Update the dialog state to indicate it is no longer visible.
     * @property onDismiss A callback function invoked when the user dismisses the dialog.
     * This function should execute the following:
     * - Dismiss the confirmation dialog.
     * - Update the dialog state to indicate it is no longer visible.
     */
    @Immutable
    public data class Confirm(
        val text: UiText,
        val title: UiText? = null,
        val confirmButtonText: UiText = UiText.StringResource(R.string.common_ok),
        val dismissButtonText: UiText = UiText.StringResource(R.string.common_cancel),
        val onConfirm: () -> Unit = {},
        val onDismiss: () -> Unit = {},
    ) : OctopusDialogState()
}
