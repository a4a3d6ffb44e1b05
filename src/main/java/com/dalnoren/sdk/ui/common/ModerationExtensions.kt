/*
 * Turns moderation reasons and report reasons into UiText values that the UI can resolve to
 * display strings. Each fixed reason maps to its own string resource. The Other variants show
 * their own message when one is present and a generic resource otherwise. A list of moderation
 * reasons goes through one template that gets the per-reason texts joined together.
 */
package com.dalnoren.sdk.ui.common

import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.Moderation.ReportReason
import com.dalnoren.sdk.ui.R

/**
 * Builds one sentence for a whole list of moderation reasons. Each reason is mapped through the
 * single-reason uiText below, and the joined result is passed as the template's only argument.
 */
internal val List<Moderation.Reason>.uiText: UiText.StringResource
    get() {
        // For example, [Aggressive, SpamOrScams] becomes the reasons template with one argument
        // that joins the aggressive and spam texts with a comma and a space. List order is kept,
        // and an empty list still yields the template because nothing filters it out.
        return UiText.StringResource(
            resId = R.string.post_list_moderated_post_reason_reasons,
            formatArgs = listOf(UiText.JoinedResource(map { it.uiText }, ", "))
        )
    }

/**
 * Maps one moderation reason to displayable text, used directly and for each element by the list
 * property above.
 */
internal val Moderation.Reason.uiText: UiText
    get() {
        // The when is an expression with no else branch, so it must cover every reason type, and a
        // new reason subtype will not compile until it gets a mapping here. Other uses its own
        // message as literal text and falls back to the generic other-reason resource only when
        // the message is null.
        return when (this) {
            is Moderation.Reason.HatefulConduct -> UiText.StringResource(R.string.moderation_reason_hateful_conduct)
            is Moderation.Reason.BullyingOrHarassment -> UiText.StringResource(R.string.moderation_reason_bullying_or_harassment)
            is Moderation.Reason.GraphicViolence -> UiText.StringResource(R.string.moderation_reason_graphic_violence)
            is Moderation.Reason.Aggressive -> UiText.StringResource(R.string.moderation_reason_aggressive)
            is Moderation.Reason.ViolentInstigation -> UiText.StringResource(R.string.moderation_reason_violent_instigation)
            is Moderation.Reason.SexuallySuggestive -> UiText.StringResource(R.string.moderation_reason_sexually_suggestive)
            is Moderation.Reason.AdultNudityOrSexualActivity -> UiText.StringResource(R.string.moderation_reason_adult_nudity_or_sexual_activity)
            is Moderation.Reason.SexualSolicitationOrExplicitLanguage -> UiText.StringResource(R.string.moderation_reason_sexual_solicitation_or_explicit_language)
            is Moderation.Reason.AdultSexualExploitation -> UiText.StringResource(R.string.moderation_reason_adult_sexual_exploitation)
            is Moderation.Reason.ChildSexualAbuseMaterial -> UiText.StringResource(R.string.moderation_reason_child_sexual_abuse_material)
            is Moderation.Reason.SuicideOrSelfHarm -> UiText.StringResource(R.string.moderation_reason_suicide_or_self_harm)
            is Moderation.Reason.RegulatedGoods -> UiText.StringResource(R.string.moderation_reason_regulated_goods)
            is Moderation.Reason.HumanExploitation -> UiText.StringResource(R.string.moderation_reason_human_exploitation)
            is Moderation.Reason.TerrorismOrganizedHateDangerousOrganizationsOrIndividual -> UiText.StringResource(R.string.moderation_reason_terrorism_organized_hate_dangerous_organizations_or_individual)
            is Moderation.Reason.HarmOrCrime -> UiText.StringResource(R.string.moderation_reason_harm_or_crime)
            is Moderation.Reason.SpamOrScams -> UiText.StringResource(R.string.moderation_reason_spam_or_scams)
            is Moderation.Reason.Impersonation -> UiText.StringResource(R.string.moderation_reason_impersonation)
            is Moderation.Reason.Misinformation -> UiText.StringResource(R.string.moderation_reason_misinformation)
            is Moderation.Reason.PersonallyIdentifiableInformation -> UiText.StringResource(R.string.moderation_reason_personally_identifiable_information)
            is Moderation.Reason.UsernamePolicy -> UiText.StringResource(R.string.moderation_reason_username_policy)
            is Moderation.Reason.CopyrightOrIntellectualPropertyInfringement -> UiText.StringResource(R.string.moderation_reason_copyright_or_intellectual_property_infringement)
            is Moderation.Reason.Other -> message
                ?.let { UiText.DynamicString(it) } ?: UiText.StringResource(R.string.moderation_reason_other)
        }
    }

/**
 * Maps what a user picked when reporting content to displayable text, kept apart from the
 * moderation reason texts.
 */
internal val ReportReason.uiText: UiText
    get() {
        // Fixed report reasons are matched by equality as single instances. Other is matched by
        // type because it carries an optional message, and a null message falls back to the
        // generic report resource.
        return when (this) {
            ReportReason.HateSpeechOrDiscriminatoryContent -> UiText.StringResource(R.string.report_reason_hate_speech_or_discrimination_or_harassment)
            ReportReason.ExplicitOrInappropriateContent -> UiText.StringResource(R.string.report_reason_explicit_or_inappropriate_content)
            ReportReason.ViolenceAndTerrorism -> UiText.StringResource(R.string.report_reason_violence_and_terrorism)
            ReportReason.SpamAndScams -> UiText.StringResource(R.string.report_reason_spam_and_scams)
            ReportReason.SuicideAndSelfHarm -> UiText.StringResource(R.string.report_reason_suicide_and_self_harm)
            ReportReason.FakeProfilesAndImpersonation -> UiText.StringResource(R.string.report_reason_fake_profiles_and_impersonation)
            ReportReason.ChildExploitationOrAbuse -> UiText.StringResource(R.string.report_reason_child_exploitation_or_abuse)
            ReportReason.IntellectualPropertyViolation -> UiText.StringResource(R.string.report_reason_intellectual_property_violation)
            is ReportReason.Other -> message
                ?.let { UiText.DynamicString(it) } ?: UiText.StringResource(R.string.report_reason_other)
        }
    }
