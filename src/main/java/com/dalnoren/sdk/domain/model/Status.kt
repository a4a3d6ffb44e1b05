/*
 * Sealed status with three cases; only Moderated carries moderation reasons.
 */
package com.dalnoren.sdk.domain.model

sealed class Status {

    data object Unknown: Status()
    data object Published: Status()
    data class Moderated(
        val reasons:List<Moderation.Reason>
    ): Status()
}
