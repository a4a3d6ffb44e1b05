/*
 * Fakes moderation for tests by offering a fixed list of every report reason plus a custom Other
 * entry. Both report calls succeed at once, without reading their arguments or keeping any record
 * of what was reported.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.model.Moderation.ReportReason
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ModerationRepository

internal class FakeModerationRepository : ModerationRepository {

    // Override getModerationReportReasons to give many reasons for testing
    override fun getModerationReportReasons(): List<ReportReason> =
        listOf(
            ReportReason.HateSpeechOrDiscriminatoryContent,
            ReportReason.ExplicitOrInappropriateContent,
            ReportReason.ViolenceAndTerrorism,
            ReportReason.SpamAndScams,
            ReportReason.SuicideAndSelfHarm,
            ReportReason.FakeProfilesAndImpersonation,
            ReportReason.ChildExploitationOrAbuse,
            ReportReason.IntellectualPropertyViolation,
            ReportReason.Other("Test other reason"), // Provide custom reason
        )

    /**
     * Always returns Success(Unit), so a failed report can never be exercised through this fake.
     */
    override suspend fun reportContent(
        contentId: String,
        reasons: List<ReportReason>,
        customReason: String?
    ): OctopusResult.Success<Unit> {
        return OctopusResult.Success(Unit)
    }

    /**
     * Behaves the same as reportContent, and the expression body infers the return type
     * OctopusResult.Success<Unit>.
     */
    override suspend fun reportUser(
        userId: String,
        reasons: List<ReportReason>,
        customReason: String?
    ) = OctopusResult.Success(Unit)
}
