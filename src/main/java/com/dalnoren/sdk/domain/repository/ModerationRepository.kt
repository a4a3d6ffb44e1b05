/*
 * Declares moderation calls: reading the report reasons, and reporting either a piece of content
 * or a user with chosen reasons.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.network.OctopusResult

interface ModerationRepository {
    /**
     * Not suspending, unlike the report calls, so callers can read the reasons outside a
     * coroutine.
     */
    fun getModerationReportReasons(): List<Moderation.ReportReason>

    /**
     * customReason defaults to null, so a report can rest on the listed reasons alone.
     */
    suspend fun reportContent(
        contentId: String,
        reasons: List<Moderation.ReportReason>,
        customReason: String? = null
    ): OctopusResult<Unit, *>

    suspend fun reportUser(
        userId: String,
        reasons: List<Moderation.ReportReason>,
        customReason: String? = null
    ): OctopusResult<Unit, *>
}
