/*
 * Adapts a snackbar event to Material 3 SnackbarVisuals, turning its message into text with the
 * Context once at construction, with a short, dismissible snackbar that has no action button.
 */
package com.dalnoren.sdk.ui.common.snackbar

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents

internal class OctopusSnackbarVisuals(
    context: Context,
    val event: OctopusSnackbarEvents.Event
): SnackbarVisuals {
    override val message: String = event.message.asString(context = context)
    override val actionLabel: Nothing? = null
    override val withDismissAction: Boolean = true
    override val duration: SnackbarDuration = SnackbarDuration.Short
}
