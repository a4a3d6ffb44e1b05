/*
 * Maps SDK failure results to user-facing text. Each failure kind picks a UiText, which the
 * asString overloads then resolve either during composition or with a Context.
 */
package com.dalnoren.sdk.ui.common

import android.content.Context
import androidx.compose.runtime.Composable
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.R

@Composable
public fun OctopusResult.Failure<*>.asString(): String = errorText.asString()

internal fun OctopusResult.Failure<*>.asString(context: Context): String =
    errorText.asString(context)

/**
 * StatusError always falls back to the generic unknown-error string, and InvalidArguments shows
 * its errorMessage verbatim.
 */
internal val OctopusResult.Failure<*>.errorText: UiText
    get() = when (this) {
        is OctopusResult.Failure.NoNetwork -> UiText.StringResource(R.string.error_no_network)
        is OctopusResult.Failure.ContentUnavailable -> UiText.StringResource(R.string.error_content_unavailable)
        is OctopusResult.Failure.PermissionDenied -> {
            // A reason carried by the failure is shown as-is; only a null reason falls back to the
            // generic permission-denied resource.
            reason?.let { UiText.DynamicString(it) }
                ?: UiText.StringResource(R.string.error_permission_denied)
        }
        is OctopusResult.Failure.UserNotAuthenticated -> {
            reason?.let { UiText.DynamicString(it) }
                ?: UiText.StringResource(R.string.error_user_not_authenticated)
        }
        is OctopusResult.Failure.InvalidArguments -> UiText.DynamicString(errorMessage)
        is OctopusResult.Failure.StatusError -> UiText.StringResource(R.string.error_unknown)
    }

/**
 * Success yields null, so callers show error text only when the result failed.
 */
internal val OctopusResult<*, *>.errorText: UiText?
    get() = when (this) {
        is OctopusResult.Failure -> this.errorText
        is OctopusResult.Success -> null
    }
