/*
 * Shows Octopus snackbar events in a Material 3 SnackbarHost. The internal host collects events
 * from a Koin-provided view model, wraps each in OctopusSnackbarVisuals and queues it on a
 * remembered SnackbarHostState. The private host reads the event back through the event extension,
 * picks colors by event type and forwards taps on clickable events. A tap on a Gamification event
 * opens the gamification sheet through the screen view model.
 */
package com.dalnoren.sdk.ui.common.snackbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Returns null when the visuals are not OctopusSnackbarVisuals, for example a plain message, so
 * such snackbars take the else color branches.
 */
internal val SnackbarData.event: OctopusSnackbarEvents.Event?
    get() = (visuals as? OctopusSnackbarVisuals)?.event

/**
 * Snackbar Host that automatically listen to [OctopusSnackbarViewModel.events] and shows it.
 *
 * This component is only meant to be used in the scope of Octopus.
 */
@Composable
internal fun OctopusSnackbarHost(
    screenViewModel: OctopusScreenViewModel,
    modifier: Modifier = Modifier,
) {
    val viewModel: OctopusSnackbarViewModel = koinViewModel()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }

    val events = viewModel.events
    // Keyed on the flow instance, so collection restarts only when the view model hands out a
    // different flow.
    LaunchedEffect(events) {
        viewModel.events.collect { event ->
            if (snackbarHostState.currentSnackbarData?.event == event) {
                // When the incoming event equals the one on screen, the current snackbar is
                // dismissed first so the repeat replaces it instead of waiting behind an identical
                // one.
                snackbarHostState.currentSnackbarData?.dismiss()
            }
            // showSnackbar suspends until the snackbar is dismissed, so running it in a child
            // coroutine keeps collect reading new events while the host state shows them one at a
            // time.
            launch {
                // Show single snackbar
                snackbarHostState.showSnackbar(OctopusSnackbarVisuals(context, event))
            }
        }
    }

    OctopusSnackbarHost(
        hostState = snackbarHostState,
        onClick = { event ->
            if (event is OctopusSnackbarEvents.Event.Gamification) {
                screenViewModel.showGamificationSheet()
            }
        },
        modifier = modifier,
    )
}

@Composable
internal fun OctopusSnackbarHost(
    hostState: SnackbarHostState,
    onClick: (OctopusSnackbarEvents.Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    SnackbarHost(
        hostState = hostState,
        modifier = modifier,
    ) { data ->
        val event = data.event


        // A null or unrecognised event gets gray100 text, which pairs with the gray900 container
        // fallback below.
        val contentColor = when {
            event is OctopusSnackbarEvents.Event.Success -> OctopusTheme.colorScheme.success
            event is OctopusSnackbarEvents.Event.Error -> OctopusTheme.colorScheme.alert
            event is OctopusSnackbarEvents.Event.Info || event is OctopusSnackbarEvents.Event.Gamification -> {
                OctopusTheme.colorScheme.gray900
            }

            else -> {
                OctopusTheme.colorScheme.gray100
            }
        }

        // Only events whose clickable flag is true get a click handler. All others keep a plain
        // Modifier, so taps on them do nothing.
        val clickableModifier = event
            ?.takeIf { it.clickable }
            ?.let {
                Modifier.clickable { onClick(it) }
            } ?: Modifier

        Snackbar(
            snackbarData = data,
            modifier = clickableModifier,
            actionOnNewLine = false,
            shape = RoundedCornerShape(4.dp),
            containerColor = when (event) {
                is OctopusSnackbarEvents.Event.Info -> OctopusTheme.colorScheme.onHover
                is OctopusSnackbarEvents.Event.Success -> OctopusTheme.colorScheme.successLow
                is OctopusSnackbarEvents.Event.Error -> OctopusTheme.colorScheme.alertLow
                is OctopusSnackbarEvents.Event.Gamification -> OctopusTheme.colorScheme.primaryLow
                else -> {
                    OctopusTheme.colorScheme.gray900
                }
            },
            contentColor = contentColor,
            dismissActionContentColor = contentColor,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun OctopusSnackbarPreview() {
    OctopusTheme {
    }
}
