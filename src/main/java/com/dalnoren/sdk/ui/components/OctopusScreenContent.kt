/*
 * The frame of an SDK screen's content. It runs the navigation events the screen's view models
 * send through the shared OctopusNavigator: moves inside the SDK go to the NavController, hand-offs
 * go to the host app's callbacks from LocalNavigationHandler, and links to LocalUriHandler, which
 * OctopusNavigationHandler sets to ask the host how each URL is opened. It also shows the
 * navigator's dialogs, the snackbars and the gamification sheet, and, while the user may not access
 * the community, the access-denied message in place of the content.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.Gamification
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.access.CommunityAccessDenied
import com.dalnoren.sdk.ui.common.OctopusNavigationEvent
import com.dalnoren.sdk.ui.common.snackbar.OctopusSnackbarHost
import com.dalnoren.sdk.ui.common.viewmodel.OctopusScreenViewModel
import com.dalnoren.sdk.ui.common.viewmodel.ProfileTapTarget
import com.dalnoren.sdk.ui.common.viewmodel.resolveProfileTapTarget
import com.dalnoren.sdk.ui.common.viewmodel.unifiedProfileActive
import com.dalnoren.sdk.ui.events.OctopusSnackbarEvents
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun OctopusScreenContent(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(screenViewModel: OctopusScreenViewModel) -> Unit,
) {
    val screenViewModel: OctopusScreenViewModel = koinViewModel()
    val navigationHandler = LocalNavigationHandler.current
    val uriHandler = LocalUriHandler.current
    val isBlockingContent by screenViewModel.isBlockingContent.collectAsStateWithLifecycle()
    val gamification by screenViewModel.gamificationSheet.collectAsStateWithLifecycle(initialValue = null)

    // While the screen is started, the SDK's Octopus session runs.
    LifecycleStartEffect(screenViewModel) {
        screenViewModel.lifecycleEvents.onOctopusScreenStarted()
        onStopOrDispose { screenViewModel.lifecycleEvents.onOctopusScreenStopped() }
    }

    // Each event is taken by one collector, on the main thread, while this screen is composed.
    LaunchedEffect(screenViewModel, navController, navigationHandler, uriHandler) {
        screenViewModel.navigator.navigationEvents.collect { event ->
            navController.handle(event, navigationHandler, uriHandler)
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        if (isBlockingContent) {
            CommunityAccessDenied()
        } else {
            content(screenViewModel)
        }
        OctopusSnackbarHost(screenViewModel, modifier = Modifier.align(Alignment.BottomCenter))
    }

    OctopusAlertDialog(screenViewModel)

    gamification?.let { GamificationSheet(it, onDismiss = screenViewModel::hideGamificationSheet) }
}

private fun NavHostController.handle(
    event: OctopusNavigationEvent,
    handler: OctopusNavigationHandler?,
    uriHandler: UriHandler,
) {
    when (event) {
        is OctopusNavigationEvent.NavigateTo -> navigate(event.destination, event.navOptions)
        // The host's back action, when it gives one, is the graph's back action too.
        OctopusNavigationEvent.NavigateUp -> handler?.onBack?.invoke() ?: navigateUp()
        OctopusNavigationEvent.PopBackStack -> popBackStack()
        is OctopusNavigationEvent.PopBackStackTo -> popBackStack(event.destination, event.inclusive)
        is OctopusNavigationEvent.PopBackStackOrNavigateTo ->
            if (!popBackStack(event.destination, inclusive = false)) navigate(event.destination)

        OctopusNavigationEvent.NavigateToClientLogin -> handler?.onNavigateToLogin?.invoke()
        // With no field, the app manages them all: its editor opens at the first one.
        is OctopusNavigationEvent.NavigateToClientProfileEdit ->
            handler?.onNavigateToProfileEdit?.invoke(event.fieldToEdit ?: ProfileField.NICKNAME)

        is OctopusNavigationEvent.NavigateToClientObject -> handler?.onNavigateToClientObject?.invoke(event.id)
        is OctopusNavigationEvent.NavigateToGroupAccessDenied -> handler?.onGroupAccessDenied?.invoke(event.groupId)
        is OctopusNavigationEvent.NavigateToUrl -> uriHandler.openUri(event.url)
        is OctopusNavigationEvent.NavigateToProfile -> {
            val onNavigateToProfile = handler?.onNavigateToProfile
            val unified = unifiedProfileActive(event.exposeClientUserId, onNavigateToProfile != null)
            when (resolveProfileTapTarget(unified, event.clientUserId)) {
                ProfileTapTarget.HOST_CLIENT_PROFILE -> event.clientUserId?.let { onNavigateToProfile?.invoke(it) }
                ProfileTapTarget.OCTOPUS_ACTIVITY -> navigate(event.activityDestination)
                ProfileTapTarget.NATIVE_PROFILE -> navigate(event.destination)
            }
        }
    }
}

/**
 * The community's gamification rules: the points each action earns, in the words of the toasts
 * that announce them.
 */
@Composable
private fun GamificationSheet(
    gamification: CommunityConfig.Gamification,
    onDismiss: () -> Unit,
) {
    OctopusModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Image(painter = OctopusTheme.icons.gamification.rulesHeader(), contentDescription = null)
            Text(text = gamification.pointsName.full, style = OctopusTheme.typography.title1)
            Gamification.Action.entries.mapNotNull(gamification::getToast).forEach { toast ->
                Text(
                    text = OctopusSnackbarEvents.Event.Gamification(toast).message.asString(),
                    style = OctopusTheme.typography.body1,
                )
            }
        }
    }
}
