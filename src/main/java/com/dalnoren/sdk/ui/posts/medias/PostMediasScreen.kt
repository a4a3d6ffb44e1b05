/*
 * Shows one post's media in the common media viewer, inside the SDK content wrapper. The viewer
 * gets a Koin-resolved view model built from the post id.
 */
package com.dalnoren.sdk.ui.posts.medias

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController

import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.medias.MediasScreen
import com.dalnoren.sdk.ui.components.OctopusContent

import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * selectedIndex is the media shown first and defaults to the first item; it is passed to the
 * viewer unchanged.
 */
@Composable
fun PostMediasScreen(
    navController: NavHostController,
    postId: String,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
) {
    OctopusContent {
        MediasScreen(
            navController = navController,
            viewModel = koinViewModel<PostMediasViewModel>(
                key = "postMedias_$postId",
                parameters = { parametersOf(postId) }
            ),
            modifier = modifier,
            selectedIndex = selectedIndex
        )
    }
}

@Preview
@Composable
private fun PostMediasScreenPreview() {
    OctopusTheme {
        Column(modifier = Modifier.fillMaxSize()) {
        }
    }
}
