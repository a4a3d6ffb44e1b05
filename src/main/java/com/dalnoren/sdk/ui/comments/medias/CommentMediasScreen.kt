/*
 * Shows the media of one comment. Inside OctopusContent it gets a CommentMediasViewModel built for
 * the comment ID, then passes that model to the shared MediasScreen along with the navigation
 * controller, the modifier and the starting index.
 */
package com.dalnoren.sdk.ui.comments.medias

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.medias.MediasScreen
import com.dalnoren.sdk.ui.components.OctopusContent
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun CommentMediasScreen(
    navController: NavHostController,
    commentId: String,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
) {
    OctopusContent {
        // Keying the view model by comment ID gives each comment its own instance, so two comments
        // never share media state.
        val model = koinViewModel<CommentMediasViewModel>(key = "commentMedias_$commentId") {
            parametersOf(commentId)
        }
        MediasScreen(
            navController,
            model,
            modifier,
            selectedIndex
        )
    }
}

@Preview
@Composable
private fun CommentMediasScreenPreview() {
    OctopusTheme {

    }
}
