/*
 * Defines the closed set of navigation requests: back-stack moves inside the SDK, and hand-offs to
 * the host app, a URL or profile screens. Because the class is sealed, a `when` over it can be
 * exhaustive, so adding a case makes every such `when` that lacks an else branch fail to compile
 * until it handles the new case.
 */
package com.dalnoren.sdk.ui.common

import androidx.navigation.NavOptionsBuilder
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.ui.OctopusDestination

sealed class OctopusNavigationEvent {

    // --- STANDARD NAVIGATION ---

    data class NavigateTo(
        val destination: OctopusDestination,
        val navOptions: NavOptionsBuilder.() -> Unit = {}
    ) : OctopusNavigationEvent()

    data object NavigateUp : OctopusNavigationEvent()
    /**
     * Data objects are singletons, so these cases carry no arguments and compare equal wherever
     * they are emitted.
     */
    data object PopBackStack : OctopusNavigationEvent()

    data class PopBackStackTo(
        val destination: OctopusDestination,
        val inclusive: Boolean
    ) : OctopusNavigationEvent()

    data class PopBackStackOrNavigateTo(
        val destination: OctopusDestination,
    ) : OctopusNavigationEvent()

    // --- CLIENT APP AND SPECIAL DESTINATIONS ---

    /**
     * Navigates to the client application's login screen.
     */
    data object NavigateToClientLogin : OctopusNavigationEvent()

    /**
     * Navigates to the client application's profile edit screen,
     * optionally targeting [fieldToEdit].
     */
    data class NavigateToClientProfileEdit(
        val fieldToEdit: ProfileField? = null
    ) : OctopusNavigationEvent()

    /**
     * These cases carry only a raw string, and nothing here checks its format, so an empty or
     * malformed value passes through unchanged.
     */
    data class NavigateToClientObject(val id: String) : OctopusNavigationEvent()
    data class NavigateToGroupAccessDenied(val groupId: String) : OctopusNavigationEvent()
    data class NavigateToUrl(val url: String) : OctopusNavigationEvent()

    /**
     * Data-class equality covers all five fields, so two events for the same user with different
     * destinations compare unequal.
     */
    data class NavigateToProfile(
        val userId: String,
        val clientUserId: String?,
        val exposeClientUserId: Boolean,
        val destination: OctopusDestination,
        val activityDestination: OctopusDestination,
    ) : OctopusNavigationEvent()
}
