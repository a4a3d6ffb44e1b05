/*
 * Builds a composable that shows the snackbar host with its own host state and an event handler
 * that does nothing, then shows one snackbar as soon as it enters composition.
 */
package com.dalnoren.sdk.ui.common.snackbar

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents

internal object `ComposableSingletons$OctopusSnackbarKt` {
    @Suppress("UNCHECKED_CAST")
    internal var `lambda-1`: @Composable () -> Unit =
        composableLambdaInstance(
            -679254214,
            false,
            @Composable {
                val snackbarHostState = remember { SnackbarHostState() }
                // Remembering the handler hands the host the same lambda on every recomposition.
                val onEvent: (OctopusSnackbarEvents.Event) -> Unit = remember { { } }
                OctopusSnackbarHost(
                    snackbarHostState,
                    onEvent
                )

                // Keyed on Unit, the effect runs once per entry into composition, so recomposing
                // does not show the snackbar again.
                LaunchedEffect(Unit) {
                    snackbarHostState.showSnackbar(
                        message = "Error",
                        withDismissAction = true
                    )
                }
            }
        ) as @Composable () -> Unit
}
