package com.dalnoren.sdk.ui.components

import com.dalnoren.sdk.domain.model.ProfileField

/**
 * Data class to configure navigation handlers for SDK components.
 */
data class OctopusNavigationHandler(
    /**
     * Callback triggered when login is required.
     */
    val onNavigateToLogin: (() -> Unit)?,

    /**
     * Callback triggered when a user wants to edit specific profile fields.
     * Receives the [ProfileField] as parameter.
     */
    val onNavigateToProfileEdit: ((ProfileField) -> Unit)?,

    /**
     * Callback triggered when a user wants to navigate to a client object.
     */
    val onNavigateToClientObject: ((String) -> Unit)?,

    /**
     * Callback triggered when access to a group is denied.
     */
    val onGroupAccessDenied: ((String) -> Unit)?,

    /**
     * Callback triggered when a user wants to view a profile.
     */
    val onNavigateToProfile: ((String) -> Unit)?,

    /**
     * Callback to handle back-navigation.
     */
    val onBack: (() -> Unit)? = null
)
