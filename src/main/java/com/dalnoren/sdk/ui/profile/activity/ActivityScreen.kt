/*
 * A user's activity. Another user's (by userId, or by the host's clientUserId) is their posts; the
 * connected user's is their notifications and posts in tabs, opened at the view model's choice, or
 * else at selectedTabIndex; a guest is asked to sign in. The profile is fetched on each resume.
 */
package com.dalnoren.sdk.ui.profile.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusMediumButton
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTabs
import com.dalnoren.sdk.ui.notifications.list.NotificationsList
import com.dalnoren.sdk.ui.profile.posts.ProfilePostsList
import com.dalnoren.sdk.ui.profile.posts.emptyProfilePostsItem
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Shows another user's posts or the connected user's activity. The branch order in the when below
 * decides which view wins while the profile is loading.
 */
@Composable
internal fun ActivityScreen(
    navController: NavHostController,
    userId: String?,
    selectedTabIndex: Int,
    clientUserId: String?,
) {
    // The key follows the viewed user. For example, userId "a" gives "activity_a", while two nulls
    // give "activity_null", which is the connected user's own instance. Both ids go to the view
    // model only when it is created.
    val viewModel: ActivityViewModel = koinViewModel(key = "activity_${userId ?: clientUserId}") {
        parametersOf(userId, clientUserId)
    }
    val state by viewModel.state.collectAsStateWithLifecycle()
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }

    // The title stays empty until the profile, and with it the nickname, has loaded.
    OctopusScaffold(navController, viewModel, title = state.profile?.nickname) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // feedId stays null until the profile carries its descending posts feed.
            val feedId = state.profile?.postsFeeds?.descendingId
            // One posts lambda serves both the other-user view and the posts tab. It draws nothing
            // while feedId is null. The create-post action is passed only for the user's own
            // profile when canCreatePost is true, and is null otherwise.
            val posts: @Composable () -> Unit = {
                feedId?.let {
                    ProfilePostsList(
                        feedId = it,
                        emptyPlaceHolder = {
                            emptyProfilePostsItem(
                                currentUser = !state.isOtherUser,
                                onCreatePost = { viewModel.navigateToCreatePost() }.takeIf { !state.isOtherUser && state.canCreatePost },
                            )
                        },
                    )
                }
            }
            when {
                // A known feed wins over isLoading, so a refetch on resume keeps another user's
                // list on screen. The connected user sees the spinner until their profile exists.
                state.isOtherUser && feedId != null -> posts()
                state.isLoading || (!state.isOtherUser && state.profile == null) ->
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        OctopusProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                // Reached only for another user once loading has ended with no posts feed.
                state.isOtherUser -> OctopusError(stringResource(R.string.error_unknown), modifier = Modifier.align(Alignment.Center))
                // A guest gets a prompt and a button that opens the login flow instead of tabs.
                state.isGuest -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(text = stringResource(R.string.activity_guest_text), style = OctopusTheme.typography.body1)
                    OctopusMediumButton(text = stringResource(R.string.magic_link_email_title), onClick = { viewModel.navigateToLogin() })
                }
                // Notifications first (Activity.Notifications), then posts (Activity.Posts).
                else -> OctopusTabs(
                    tabs = listOf(stringResource(R.string.profile_tabs_notifications), stringResource(R.string.profile_tabs_posts)),
                    containerModifier = Modifier.fillMaxSize(),
                    initialTabIndex = state.connectedUserInitialTabIndex ?: selectedTabIndex,
                ) { if (it == 0) NotificationsList() else posts() }
            }
        }
    }
}
