/*
 * Shows the media of a single reply in the shared media screen. It fetches a reply-specific view
 * model from Koin, passing the reply id as a parameter, and forwards it along with the navigation
 * controller, modifier and starting index.
 */
package com.dalnoren.sdk.ui.comments.replies.medias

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
internal fun ReplyMediasScreen(
    navController: NavHostController,
    replyId: String,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
) = OctopusContent {
    // Keying by reply id gives each reply its own view model and reuses it for the same reply. For
    // example, reply "42" maps to "replyMedias_42".
    val key = "replyMedias_$replyId"
    val model = koinViewModel<ReplyMediasViewModel>(key = key) {
        parametersOf(
            replyId
        )
    }
    MediasScreen(
        navController,
        model,
        modifier,
        selectedIndex
    )
}

@Preview
@Composable
private fun ReplyMediasScreenPreview() {
    OctopusTheme {
    }
}
