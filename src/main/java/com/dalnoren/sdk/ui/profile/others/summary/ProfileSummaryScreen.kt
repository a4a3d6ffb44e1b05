/*
 * Renders a user's profile summary. ProfileSummaryScreen builds a scaffold whose top bar title
 * fades in as the body scrolls. ProfileSummaryContent shows the profile body, a spinner or an
 * error, depending on the view model state. Both composables fetch the same
 * ProfileSummaryViewModel from Koin under an identical key, so the top bar and the body read one
 * shared state. The scroll state is created in the screen and passed down, so the body's scroll
 * offset drives the title alpha. The menu sheet appears whenever the state asks for it.
 */
package com.dalnoren.sdk.ui.profile.others.summary

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.profile.others.menu.ProfileMenuSheet
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ProfileSummaryScreen(
	navController: NavHostController,
	userId: String? = null,
	modifier: Modifier = Modifier,
	clientUserId: String? = null,
) = OctopusContent {
	// The key falls back to clientUserId when userId is null, and must stay identical to the one
	// in ProfileSummaryContent so both resolve the same instance; with both ids null it becomes
	// "profileSummary_null".
	val viewModel: ProfileSummaryViewModel = koinViewModel(
		key = "profileSummary_${userId ?: clientUserId}"
	) { parametersOf(userId, clientUserId) }

	val state by viewModel.state.collectAsStateWithLifecycle()

	// The pinned behavior keeps the bar in place, and its nested scroll connection is attached to
	// the content modifier below.
	val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
	val scrollState = rememberScrollState()
	// 100dp is converted to pixels for the current density.
	val titleFadeThresholdPx = with(LocalDensity.current) { 100.dp.toPx() }
	// At density 2.0 the threshold is 200px, so a 50px scroll gives alpha 0.25, and 200px or more
	// clamps to 1.
	val titleAlpha = (scrollState.value / titleFadeThresholdPx).coerceIn(0f, 1f)


	OctopusScaffold(
		viewModel = viewModel,
		modifier = modifier,
		topBar = {
			ProfileSummaryTopBar(
				viewModel = viewModel,
				scrollBehavior = scrollBehavior,
				titleAlpha = titleAlpha,
				state = state
			)
		},
		content = { padding ->
			ProfileSummaryContent(
				navController = navController,
				userId = userId,
				scrollState = scrollState,
				modifier = Modifier.padding(padding).nestedScroll(scrollBehavior.nestedScrollConnection),
				clientUserId = clientUserId,
			)
		}
	)
}

@Composable
fun ProfileSummaryContent(
	navController: NavHostController,
	userId: String?,
	scrollState: ScrollState,
	modifier: Modifier = Modifier,
	clientUserId: String? = null,
) = OctopusScreenContent(navController, modifier) { screenViewModel ->
	val viewModel: ProfileSummaryViewModel = koinViewModel(
		key = "profileSummary_${userId ?: clientUserId}"
	) { parametersOf(userId, clientUserId) }
	val state by viewModel.state.collectAsStateWithLifecycle()
	val profile = state.profile

	// Runs on every resume, including when returning from another screen, not only on first
	// composition.
	LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }
	// Always enabled, so the system back gesture goes through the view model's navigateUp instead
	// of the default pop.
	BackHandler(enabled = true, onBack = viewModel::navigateUp)

	// The profile branch is checked first, so a loaded profile is shown even if a failure or
	// not-found flag is also set.
	when {
		profile != null -> ConstrainedContentColumn {
			ProfileSummaryBody(
				viewModel = viewModel,
				profile = profile,
				screenViewModel = screenViewModel,
				scrollState = scrollState,
				state = state
			)
		}
		// Spinner only while the lookup has neither failed nor found no profile.
		(!state.lookupFailed) && (!state.profileNotFound) -> CircularProgressIndicator(Modifier.align(Alignment.Center))
		else -> OctopusError(stringResource(R.string.error_unknown), modifier = Modifier.align(Alignment.Center))
	}

	// OctopusScreenContent draws the snackbars.
	if (state.showMenuSheet) {
		// Receives the nullable state.profile rather than the smart-cast local, and its third,
		// positional argument calls navigateUp.
		ProfileMenuSheet(
			profile = state.profile,
			onDismiss = { viewModel.showMenuSheet(show = false) },
			{ viewModel.navigateUp() },
		)
	}
}

@Preview
@Composable
private fun ProfileSummaryScreenPreview() = OctopusTheme {
	// With userId null and clientUserId defaulted to null, the view model key is
	// "profileSummary_null".
	ProfileSummaryScreen(
		navController = rememberNavController(),
		userId = null,
	)
}
