/*
 * Base error holding an optional UI message; the String constructor wraps raw server text as a
 * dynamic string.
 */
package com.dalnoren.sdk.ui.common.validation

import androidx.compose.runtime.Composable
import com.dalnoren.sdk.ui.common.UiText

open class ValidationError(
    open val message: UiText?
) {

    constructor(serverMessage: String) : this(UiText.DynamicString(serverMessage))

    @Composable
    fun asString(): String? {
        return message?.asString()
    }
}
