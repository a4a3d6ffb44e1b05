/*
 * Shows a read-only outlined text field that holds a formatted date, and opens a Material date
 * picker dialog when the field is tapped or gains focus. One shared boolean state controls the
 * dialog: focus changes and completed taps set it, and the dismiss, cancel and confirm paths clear
 * it. The picker state is seeded from the incoming date and starts in text-input mode. Confirming
 * sends the chosen day back through onValueChange as a Date, and the caller must pass that date
 * back in as value for the field text to change.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.lineHeight125
import java.text.DateFormat
import java.util.Date

@Composable
fun OctopusDateField(
    value: Date?,
    onValueChange: (value: Date) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    enabled: Boolean = true,
    error: String? = null,
    textStyle: TextStyle = OctopusTheme.typography.body2.lineHeight125,
    formatDate: (date: Date) -> String? = { date ->
        DateFormat.getDateInstance(DateFormat.LONG).format(date)
    },
) {
    // Every path that opens or closes the dialog reads and writes this one state.
    val isDialogShown = remember { mutableStateOf(false) }
    // Seeded from value only when the state is first created, so later changes to value do not
    // move the picker's selection.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = value?.time,
        initialDisplayMode = DisplayMode.Input,
    )

    // Recomputes only when the selection flips between null and non-null, so the OK button stays
    // disabled until the picker holds a date.
    val isConfirmEnabled = remember { derivedStateOf { datePickerState.selectedDateMillis != null } }
    val currentSelection = remember { mutableStateOf<Date?>(null) }
    // A null value, or a formatter that returns null, gives empty text.
    val textValue = value?.let { formatDate(it) } ?: ""
    // Rebuilt when enabled changes so the captured flag stays current. Gaining focus opens the
    // dialog and losing focus closes it, and both are ignored while the field is disabled.
    val focusCallback = remember(enabled) {
        { state: FocusState ->
            if (enabled) {
                isDialogShown.value = state.isFocused
            }
        }
    }

    OctopusOutlinedTextField(
        value = textValue,
        onValueChange = { /* no-op */ },
        modifier = modifier
            .onFocusChanged(focusCallback)
            .pointerInput(currentSelection.value, enabled) {
                // The field is read-only: a tap opens the date picker
                awaitEachGesture {
                    // The Initial pass sees the press before the inner text field handles it, so
                    // taps reach this detector even though the field consumes touches itself.
                    awaitFirstDown(pass = PointerEventPass.Initial)
                    val upEvent = waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    // A cancelled gesture yields null, so a press that is dragged off the field or
                    // consumed before release does not open the dialog.
                    if (enabled && upEvent != null) {
                        isDialogShown.value = true
                    }
                }
            },
        enabled = enabled,
        isError = error != null,
        textStyle = textStyle,
        placeholder = placeholder,
        supportingText = error,
        readOnly = true,
    )

    if (isDialogShown.value) {
        DatePickerDialog(
            onDismissRequest = { isDialogShown.value = false },
            confirmButton = {
                OctopusLocaleWrapper {
                    TextButton(
                        onClick = {
                            datePickerState.selectedDateMillis?.let { millis ->
                                val date = Date(millis)
                                // Writing this state changes the pointerInput key, which restarts
                                // the tap detector.
                                currentSelection.value = date
                                onValueChange(date)
                            }
                            isDialogShown.value = false
                        },
                        enabled = isConfirmEnabled.value
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }
            },
            dismissButton = {
                OctopusLocaleWrapper {
                    TextButton(
                        onClick = { isDialogShown.value = false }
                    ) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            },
            content = {
                OctopusLocaleWrapper {
                    DatePicker(
                        state = datePickerState,
                        modifier = modifier,
                        title = if (placeholder != null) {
                            { Text(text = placeholder) }
                        } else null,
                    )
                }
            }
        )
    }
}

/**
 * Renders the field with today's date and a placeholder that also becomes the picker's title.
 * Selections go nowhere.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusDateFieldPreview() {
    OctopusTheme {
        OctopusDateField(
            value = Date(),
            onValueChange = {},
            placeholder = "Select a date"
        )
    }
}
