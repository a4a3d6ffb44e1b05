/*
 * Exposes the group details UI in two forms, and both fix the origin to CLIENT_APP. The internal
 * screen only forwards to GroupDetailsScreen. The public content composable first installs
 * OctopusNavigationHandler with the host's callbacks and then renders GroupDetailsContent inside
 * it. The host therefore decides how login, profile editing, URLs, profile opening and back are
 * handled, while the group id, nav controller and modifier pass straight through.
 */
package com.dalnoren.sdk.ui.groups.details

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.components.OctopusNavigationHandler
import com.dalnoren.sdk.ui.components.UrlOpeningStrategy

@Composable
internal fun OctopusGroupDetailsScreen(
    navController: NavHostController,
    groupId: String,
    modifier: Modifier = Modifier,
) {
    GroupDetailsScreen(
        navController = navController,
        groupId = groupId,
        origin = OctopusDestination.Origin.CLIENT_APP,
        modifier = modifier,
    )
}

@Composable
fun OctopusGroupDetailsContent(
    navController: NavHostController,
    groupId: String,
    modifier: Modifier = Modifier,
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProfileEdit: ((ProfileField) -> Unit)? = null,
    onNavigateToUrl: ((String) -> UrlOpeningStrategy)? = { UrlOpeningStrategy.HandledByOctopus },
    onNavigateToProfile: ((userId: String) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    OctopusNavigationHandler(
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToProfileEdit = onNavigateToProfileEdit,
        // As in octopusComposables: the callback the host set on OctopusSDK.
        onGroupAccessDenied = OctopusSDK.groupAccessDeniedCallback,
        onNavigateToUrl = onNavigateToUrl,
        onNavigateToProfile = onNavigateToProfile,
        onBack = onBack,
    ) {
        GroupDetailsContent(
            navController = navController,
            groupId = groupId,
            origin = OctopusDestination.Origin.CLIENT_APP,
            modifier = modifier,
        )
    }
}

/**
 * Previews only the internal screen entry point, using a fresh nav controller from
 * rememberNavController.
 */
@Preview
@Composable
private fun OctopusGroupDetailsScreenPreview() {
    OctopusTheme {
        OctopusGroupDetailsScreen(
            navController = rememberNavController(),
            groupId = "groupId",
        )
    }
}
