/*
 * Stores two composable lambdas shaped like a navigation destination's animated content, taking
 * the back stack entry and a content slot; each renders that slot inside OctopusTheme.
 */
package com.dalnoren.sdk.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Composable lambdas that wrap the content of a navigation destination in [OctopusTheme].
 */
@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$OctopusNavigationKt` {
  /**
   * The result depends only on content, which is passed straight to OctopusTheme.
   */
  val `lambda-1`: @Composable AnimatedVisibilityScope.(
    NavBackStackEntry,
    @Composable () -> Unit,
  ) -> Unit = { backStackEntry, content ->
    OctopusTheme(content = content)
  }

  /**
   * Same body as lambda-1, so both give identical themed output.
   */
  val `lambda-2`: @Composable AnimatedVisibilityScope.(
    NavBackStackEntry,
    @Composable () -> Unit,
  ) -> Unit = { backStackEntry, content ->
    OctopusTheme(content = content)
  }
}
