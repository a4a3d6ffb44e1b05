/*
 * What a screen shows instead of its content while the user has no access to the community: the
 * message of the user's config, centred. Each resume asks the server again, so access granted
 * meanwhile lifts the block.
 */
package com.dalnoren.sdk.ui.access

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.ui.components.OctopusError
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun CommunityAccessDenied(modifier: Modifier = Modifier) {
    val viewModel: CommunityAccessDeniedViewModel = koinViewModel()
    val state by viewModel.state.collectAsStateWithLifecycle()

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        OctopusError(text = state.accessDeniedMessage.asString())
    }
}
