/*
 * Provides three chained overloads of a screen scaffold that wire a top app bar to a view model's
 * blocking state. The NavController overload works out the navigation icon and back action from
 * the back stack, then hands off to the callback overload. The callback overload builds an
 * OctopusTopAppBar as the top bar slot and hands off to the base overload. The base overload
 * collects the view model's blocking flag and lays out a Material3 Scaffold, so every overload
 * ends up hiding the top bar while content is blocking.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

/**
 * A variant of [OctopusScaffold] that infers the navigation icon and back navigation behavior
 * automatically from the [NavHostController].
 *
 * If there is a previous destination in the back stack, a [NavigationIconType.Back] navigation
 * icon is used and pressing it will call [NavHostController.navigateUp].
 * If there is no previous destination (e.g. this is a top-level screen), the navigation icon
 * is null.
 *
 * Use this variant for most screens where back navigation is driven by the NavController.
 *
 * @param navController The [NavHostController] used to determine whether back navigation is
 * available and to perform it. Must not be null.
 * @param viewModel The [OctopusViewModel] that drives UI state. Must not be null.
 * @param title Optional title to display in the top app bar.
 * @param modifier Modifier to be applied to the scaffold layout.
 * @param actions Content to display at the end of the top app bar. Defaults to `{}`.
 * @param dropdownMenuItems Items to display in the dropdown menu from the top app bar. Defaults to an empty list.
 * @param content Content to display within the scaffold. This should be the main content of the screen.
 * The composable receives [PaddingValues] which should be applied to the root of the content.
 */
@Composable
internal fun OctopusScaffold(
  navController: NavHostController,
  viewModel: OctopusViewModel,
  title: String?,
  modifier: Modifier = Modifier,
  actions: @Composable () -> Unit = {},
  dropdownMenuItems: List<OctopusMenuItem>? = emptyList(),
  content: @Composable (PaddingValues) -> Unit,
) {
  // The back stack is read when this composable runs, so the icon matches the stack at that
  // moment. A start destination has no previous entry, which gives null and no navigation icon. A
  // screen pushed on top of it gets Back.
  val navigationIcon =
    if (navController.previousBackStackEntry != null) {
      NavigationIconType.Back
    } else {
      null
    }

  // Keying remember on navController keeps the same lambda instance across recompositions and
  // builds a new one only when the controller changes. The Boolean returned by navigateUp is
  // dropped because the lambda is typed as returning Unit.
  val onBack: () -> Unit = remember(navController) { { navController.navigateUp() } }

  // Passing navigationIcon explicitly means a null here overrides the callback overload's default
  // of Back. Without that, top-level screens would still show a back icon.
  OctopusScaffold(
    title = title,
    onBack = onBack,
    modifier = modifier,
    actions = actions,
    navigationIcon = navigationIcon,
    content = content,
    dropdownMenuItems = dropdownMenuItems,
    viewModel = viewModel,
  )
}

/**
 * A Scaffold composable that provides a top app bar and content area with navigation support.
 *
 * The [NavigationIconType.Back] icon is used by default.
 *
 * @param viewModel The [OctopusViewModel] that drives UI state.
 * @param title Optional title to display in the top app bar.
 * @param onBack Callback to handle back navigation, passed to the top app bar.
 * @param modifier Modifier to be applied to the scaffold layout.
 * @param navigationIcon The type of navigation icon to show. Defaults to [NavigationIconType.Back].
 * @param actions Content to display at the end of the top app bar. Defaults to `{}`.
 * @param dropdownMenuItems Items to display in the dropdown menu from the top app bar. Defaults to an empty list.
 * @param content Content to display within the scaffold. This should be the main content of the screen.
 * The composable receives [PaddingValues] which should be applied to the root of the content.
 */

@Composable
internal fun OctopusScaffold(
  viewModel: OctopusViewModel,
  title: String?,
  onBack: () -> Unit,
  modifier: Modifier = Modifier,
  navigationIcon: NavigationIconType? = NavigationIconType.Back,
  actions: @Composable () -> Unit = {},
  dropdownMenuItems: List<OctopusMenuItem>? = emptyList(),
  content: @Composable (PaddingValues) -> Unit,
) {
  // This overload fills the base overload's topBar slot with the standard app bar. It forwards the
  // visibility flag it receives unchanged, so callers of this overload never handle blocking state
  // themselves.
  OctopusScaffold(
    modifier = modifier,
    viewModel = viewModel,
    topBar = { isTopBarVisible ->
      OctopusTopAppBar(
        navigationIcon = navigationIcon,
        title = title,
        onBack = onBack,
        actions = actions,
        dropdownMenuItems = dropdownMenuItems,
        isTopBarVisible = isTopBarVisible,
      )
    },
    content = content,
  )
}

/**
 * A Scaffold composable that provides the standard Octopus layout structure with a customizable
 * top bar and content area.
 *
 * This is the lower-level building block underlying all [OctopusScaffold] overloads. Prefer the
 * higher-level variants for standard screens — use this directly only when you need full control
 * over the top bar composition.
 *
 * @param viewModel The [OctopusViewModel] that drives UI state. Must not be null.
 * @param modifier Modifier to be applied to the scaffold layout.
 * @param topBar Composable that provides the top app bar. The lambda receives a [Boolean]
 * indicating whether the top bar should be visible, which will be true when content is not blocking.
 * @param content Content to display within the scaffold. This should be the main content of the screen.
 * The composable receives [PaddingValues] which should be applied to the root of the content.
 */
@Composable
internal fun OctopusScaffold(
  viewModel: OctopusViewModel,
  modifier: Modifier = Modifier,
  topBar: @Composable (isTopBarVisible: Boolean) -> Unit,
  content: @Composable (PaddingValues) -> Unit,
) {
  // Because isBlockingContent is a StateFlow, this call needs no initial value and a current
  // value is always available. The delegated read inside the topBar
  // lambda recomposes the bar whenever the flag changes. Collection pauses while the lifecycle is
  // below STARTED.
  val isBlockingContent by viewModel.isBlockingContent.collectAsStateWithLifecycle()

  // The blocking flag is negated before reaching the top bar: a value of true hides the bar, and
  // false shows it. The background colour is set both as a modifier and as containerColor, so the
  // full-size area and the Scaffold surface match. The content receives the Scaffold's
  // PaddingValues, which account for the top bar.
  Scaffold(
    modifier = modifier.fillMaxSize().background(OctopusTheme.colorScheme.background),
    topBar = {
      topBar(!isBlockingContent)
    },
    containerColor = OctopusTheme.colorScheme.background,
    content = content,
  )
}
