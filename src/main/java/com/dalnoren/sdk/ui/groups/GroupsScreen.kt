/*
 * The Groups destination: the community's groups by section, with a search field, a follow button
 * on each group that allows it and pull to refresh. A tap opens the group's page, or hands a group
 * the user may not open to the host's access-denied callback.
 */
package com.dalnoren.sdk.ui.groups

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.groups.list.GroupsList
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun GroupsScreen(navController: NavHostController) {
    val viewModel = koinViewModel<GroupsScreenViewModel>()
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.groups_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            GroupsList(
                modifier = Modifier.fillMaxSize(),
                isSearchable = true,
                onItemClick = { viewModel.navigateTo(OctopusDestination.GroupDetails(it.id)) },
            )
        }
    }
}
