/*
 * The full-screen viewer of the images of a post, comment, reply or profile: a pager of zoomable
 * images that opens at selectedIndex, under a bar whose close icon goes back.
 */
package com.dalnoren.sdk.ui.common.medias

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.components.NavigationIconType
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusZoomableImage

@Composable
internal fun MediasScreen(
    navController: NavHostController,
    viewModel: MediasViewModel,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
) {
    val state by viewModel.mediaState.collectAsStateWithLifecycle()
    OctopusScaffold(
        viewModel = viewModel,
        title = null,
        onBack = { navController.navigateUp() },
        modifier = modifier,
        navigationIcon = NavigationIconType.Close,
    ) { padding ->
        val images = state.medias?.images.orEmpty()
        // The pager is made once the images are there, so it starts on the tapped one.
        if (images.isNotEmpty()) {
            val pagerState = rememberPagerState(selectedIndex.coerceIn(images.indices)) { images.size }
            HorizontalPager(pagerState, Modifier.fillMaxSize().padding(padding)) { page ->
                OctopusZoomableImage(media = images[page], modifier = Modifier.fillMaxSize())
            }
        }
    }
}
