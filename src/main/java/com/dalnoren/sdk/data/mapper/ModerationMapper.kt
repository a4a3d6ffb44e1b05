/*
 * Maps moderation reasons (why the community moderated an item) from the protocol to the stored
 * ModerationReasonEntity (the protocol's case name) and to Moderation.Reason, and the reasons a
 * user reports an item or a profile for to the protocol.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.ModerationReasonEntity
import com.dalnoren.sdk.data.remote.proto.ModerationReason
import com.dalnoren.sdk.data.remote.proto.ReportRequest
import com.dalnoren.sdk.data.remote.proto.Status
import com.dalnoren.sdk.domain.model.Moderation

/**
 * Moderation reasons are stored by the protocol's case name, not its number, and are read back by
 * matching that name.
 */
class ModerationMapper {
    fun toEntity(reason: Status.Reason): ModerationReasonEntity = ModerationReasonEntity(
        code = reason.reason.name,
        message = if (reason.hasMessage()) reason.message else null,
    )

    /**
     * The stored code is looked up among the protocol's case names. A name that matches no case
     * gives null and, like any case not listed below, reads as Other carrying the stored message,
     * which may be null.
     */
    fun toDomain(entity: ModerationReasonEntity): Moderation.Reason =
        when (ModerationReason.entries.firstOrNull { it.name == entity.code }) {
            // Each listed case maps to exactly one domain reason and drops the stored message, so
            // a message is seen only on Other.
            ModerationReason.HATEFUL_CONDUCT -> Moderation.Reason.HatefulConduct
            ModerationReason.BULLYING_OR_HARASSMENT -> Moderation.Reason.BullyingOrHarassment
            ModerationReason.GRAPHIC_VIOLENCE -> Moderation.Reason.GraphicViolence
            ModerationReason.AGGRESSIVE -> Moderation.Reason.Aggressive
            ModerationReason.VIOLENT_INSTIGATION -> Moderation.Reason.ViolentInstigation
            ModerationReason.SEXUALLY_SUGGESTIVE -> Moderation.Reason.SexuallySuggestive
            ModerationReason.ADULT_NUDITY_OR_SEXUAL_ACTIVITY -> Moderation.Reason.AdultNudityOrSexualActivity
            ModerationReason.SEXUAL_SOLICITATION_OR_EXPLICIT_LANGUAGE -> Moderation.Reason.SexualSolicitationOrExplicitLanguage
            ModerationReason.ADULT_SEXUAL_EXPLOITATION -> Moderation.Reason.AdultSexualExploitation
            ModerationReason.CHILD_SEXUAL_ABUSE_MATERIAL -> Moderation.Reason.ChildSexualAbuseMaterial
            ModerationReason.SUICIDE_OR_SELF_HARM -> Moderation.Reason.SuicideOrSelfHarm
            ModerationReason.REGULATED_GOODS -> Moderation.Reason.RegulatedGoods
            ModerationReason.HUMAN_EXPLOITATION -> Moderation.Reason.HumanExploitation
            ModerationReason.TERRORISM_ORGANIZED_HATE_DANGEROUS_ORGANIZATIONS_OR_INDIVIDUAL ->
                Moderation.Reason.TerrorismOrganizedHateDangerousOrganizationsOrIndividual
            ModerationReason.HARM_OR_CRIME -> Moderation.Reason.HarmOrCrime
            ModerationReason.SPAM_OR_SCAMS -> Moderation.Reason.SpamOrScams
            ModerationReason.IMPERSONATION -> Moderation.Reason.Impersonation
            ModerationReason.MISINFORMATION -> Moderation.Reason.Misinformation
            ModerationReason.PERSONALLY_IDENTIFIABLE_INFORMATION -> Moderation.Reason.PersonallyIdentifiableInformation
            ModerationReason.USERNAME_POLICY -> Moderation.Reason.UsernamePolicy
            ModerationReason.COPYRIGHT_OR_INTELLECTUAL_PROPERTY_INFRINGEMENT ->
                Moderation.Reason.CopyrightOrIntellectualPropertyInfringement
            else -> Moderation.Reason.Other(entity.message)
        }

    /**
     * The when has no else, so it must cover every ReportReason, and a new reason must be mapped
     * here before this compiles. Other is matched by type, and none of the data it holds goes into
     * the returned enum value.
     */
    fun toProto(reason: Moderation.ReportReason): ReportRequest.Reason = when (reason) {
        Moderation.ReportReason.HateSpeechOrDiscriminatoryContent -> ReportRequest.Reason.HATE_SPEECH_OR_DISCRIMINATORY_CONTENT
        Moderation.ReportReason.ExplicitOrInappropriateContent -> ReportRequest.Reason.EXPLICIT_OR_INAPPROPRIATE_CONTENT
        Moderation.ReportReason.ViolenceAndTerrorism -> ReportRequest.Reason.VIOLENCE_AND_TERRORISM
        Moderation.ReportReason.SpamAndScams -> ReportRequest.Reason.SPAM_AND_SCAMS
        Moderation.ReportReason.SuicideAndSelfHarm -> ReportRequest.Reason.SUICIDE_AND_SELF_HARM
        Moderation.ReportReason.FakeProfilesAndImpersonation -> ReportRequest.Reason.FAKE_PROFILES_AND_IMPERSONATION
        Moderation.ReportReason.ChildExploitationOrAbuse -> ReportRequest.Reason.CHILD_EXPLOITATION_OR_ABUSE
        Moderation.ReportReason.IntellectualPropertyViolation -> ReportRequest.Reason.INTELLECTUAL_PROPERTY_VIOLATION
        is Moderation.ReportReason.Other -> ReportRequest.Reason.OTHER
    }
}
