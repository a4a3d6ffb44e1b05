/*
 * Shows a user's avatar through the shared media screen, inside the SDK content wrapper, using a
 * ProfileAvatarViewModel obtained from Koin for the given user id. A preview renders it inside the
 * theme with a fresh nav controller.
 */
package com.dalnoren.sdk.ui.profile.avatar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.medias.MediasScreen
import com.dalnoren.sdk.ui.components.OctopusContent
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ProfileAvatarScreen(
    navController: NavHostController,
    userId: String,
    modifier: Modifier = Modifier,
) {
    OctopusContent {
        // The view model key includes userId, so each user gets its own ProfileAvatarViewModel
        // instance rather than one made for an earlier user. The parameters lambda is remembered
        // per userId and hands that id to Koin as the injection parameter.
        MediasScreen(
            navController, koinViewModel<ProfileAvatarViewModel>(
                key = "profileAvatar_$userId",
                parameters = remember(userId) {
                    {
                        parametersOf(userId)
                    }
                }
            ),
            modifier
        )
    }
}

@Preview
@Composable
private fun ProfileAvatarScreenPreview() {
    OctopusTheme {
        ProfileAvatarScreen(navController = rememberNavController(), userId = "")
    }
}
