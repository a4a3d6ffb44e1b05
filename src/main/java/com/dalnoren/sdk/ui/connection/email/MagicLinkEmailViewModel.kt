/*
 * Drives the email step of magic-link sign-in: `updateEmail` stores typed text and rechecks it,
 * and `sendLink` locks the form, builds a redirect pattern from the app's deep link base paths and
 * asks the connection repository to send the link. Success navigates to confirmation; failure
 * unlocks the form with an error.
 */
package com.dalnoren.sdk.ui.connection.email

import androidx.lifecycle.viewModelScope
import androidx.navigation.navDeepLink
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.OctopusDeepLinks
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.validation.ValidateEmail
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class MagicLinkEmailViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    val validateEmail: ValidateEmail
) : OctopusViewModel(commonParameters) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    data class UiState(
        val email: String = "",
        val isSending: Boolean = false,
        val isValidEmail: Boolean = false,
        val error: UiText? = null,
    ) {

        // Both flags are computed in the constructor, so every `copy` recomputes them; while
        // sending, editing is locked and `canSend` stays false, which blocks a second send.
        val isEditable: Boolean = !isSending

        val canSend: Boolean = isEditable && isValidEmail
    }

    fun updateEmail(email: String) {
        // A null result from `validateEmail` means no error, so only then is the email valid.
        _state.update { it.copy(
            email = email,
            isValidEmail = validateEmail(email) == null
        ) }
    }

    /**
     * `isSending` is never reset on success, because the screen is left through navigation
     * instead.
     */
    fun sendLink(): Job = viewModelScope.launch {
        _state.update { it.copy(
            isSending = true,
            error = null
        ) }

        // Deep link paths of the magic link confirmation screen
        val confirmationDeepLinks = OctopusDeepLinks(listOf("magic-link/confirm"))

        // First confirmation deep link built on the app's deep link base paths, used as redirect
        val deepLink = OctopusSDK.appDeepLinkBasePaths
            .map { value ->
                val basePath = if (value.endsWith("/")) value else "$value/"
                // A trailing slash is added when missing, so a base ending in "x" becomes "x/"
                // before "magic-link/confirm" is appended.
                confirmationDeepLinks.subPaths
                    .flatMap { secondaryPath ->
                        listOf(navDeepLink<OctopusDestination.MagicLinkConfirmation>(basePath + secondaryPath))
                    } + confirmationDeepLinks.subPathPatterns
                    .flatMap { secondaryPath ->
                        listOf(navDeepLink { uriPattern = basePath + secondaryPath })
                    }
            }
            .flatten()
            .firstOrNull()

        // Only the first pattern is used. It is null when no base paths are set, and the email is
        // read from the state at send time.
        val result = connectionRepository.sendMagicLink(
            state.value.email,
            deepLink?.uriPattern
        )
        when(result) {
            is OctopusResult.Success -> navigateToConfirm()
            is OctopusResult.Failure -> _state.update { it.copy(
                isSending = false,
                error = result.errorText
            ) }
        }
    }

    private fun navigateToConfirm() {
        // `inclusive` also pops the email screen, so going back skips it.
        navigateTo(OctopusDestination.MagicLinkConfirmation) {
            popUpTo(OctopusDestination.MagicLinkEmail) { inclusive = true }
        }
    }
}
