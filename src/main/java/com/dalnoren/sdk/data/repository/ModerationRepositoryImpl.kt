/*
 * Reports of contents and users to the community's moderators.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.mapper.ModerationMapper
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import com.dalnoren.sdk.data.remote.grpcResult
import com.dalnoren.sdk.data.remote.proto.ReportRequestKt
import com.dalnoren.sdk.data.remote.proto.reportRequest
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.mapSuccess
import com.dalnoren.sdk.domain.repository.ModerationRepository

/**
 * Reports are sent straight to the server; nothing is read from or written to the local database.
 */
class ModerationRepositoryImpl(
    private val client: OctopusGrpcClient,
    private val moderationMapper: ModerationMapper,
) : ModerationRepository {
    /**
     * A fixed list, built anew on each call; the Other entry carries a null message.
     */
    override fun getModerationReportReasons(): List<Moderation.ReportReason> = listOf(
        Moderation.ReportReason.HateSpeechOrDiscriminatoryContent,
        Moderation.ReportReason.ExplicitOrInappropriateContent,
        Moderation.ReportReason.ViolenceAndTerrorism,
        Moderation.ReportReason.SpamAndScams,
        Moderation.ReportReason.SuicideAndSelfHarm,
        Moderation.ReportReason.FakeProfilesAndImpersonation,
        Moderation.ReportReason.ChildExploitationOrAbuse,
        Moderation.ReportReason.IntellectualPropertyViolation,
        Moderation.ReportReason.Other(null),
    )

    /**
     * The lambda names the reported content by setting contentId on the request.
     */
    override suspend fun reportContent(
        contentId: String,
        reasons: List<Moderation.ReportReason>,
        customReason: String?,
    ): OctopusResult<Unit, ServerError> = report(reasons, customReason) { it.contentId = contentId }

    /**
     * The lambda names the reported user by setting userId on the request; the rest is shared with
     * reportContent.
     */
    override suspend fun reportUser(
        userId: String,
        reasons: List<Moderation.ReportReason>,
        customReason: String?,
    ): OctopusResult<Unit, ServerError> = report(reasons, customReason) { it.userId = userId }

    /** The Other reason's message stands for the custom reason when none is given. */
    private suspend fun report(
        reasons: List<Moderation.ReportReason>,
        customReason: String?,
        target: (ReportRequestKt.Dsl) -> Unit,
    ): OctopusResult<Unit, ServerError> {
        // Inside the builder the target is set first, then the reasons, then the custom reason;
        // when neither customReason nor an Other message is present, the request's customReason
        // field is left unset.
        val request = reportRequest {
            target(this)
            // distinct runs after mapping, so reasons that map to the same proto value are sent
            // once; for example two Other reasons mapping to one value become a single entry.
            this.reasons += reasons.map(moderationMapper::toProto).distinct()
            (customReason ?: reasons.filterIsInstance<Moderation.ReportReason.Other>().firstNotNullOfOrNull { it.message })
                ?.let { this.customReason = it }
        }
        // The server's reply is discarded and a success becomes Unit.
        return grpcResult { client.contents.report(request) }.mapSuccess { }
    }
}
