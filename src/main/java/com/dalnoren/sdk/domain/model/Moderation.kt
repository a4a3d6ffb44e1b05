/*
 * Why the community moderated an item (Reason) and why a user reports one (ReportReason).
 */
package com.dalnoren.sdk.domain.model

/**
 * An object used only as a namespace for the two sealed hierarchies.
 */
object Moderation {
    /**
     * Sealed with 21 objects and Other, so a when over a Reason is exhaustive only if it covers
     * all 22 cases. Adding a case breaks such whens until they handle it.
     */
    sealed class Reason {
        data object HatefulConduct : Reason()
        data object BullyingOrHarassment : Reason()
        data object GraphicViolence : Reason()
        data object Aggressive : Reason()
        data object ViolentInstigation : Reason()
        data object SexuallySuggestive : Reason()
        data object AdultNudityOrSexualActivity : Reason()
        data object SexualSolicitationOrExplicitLanguage : Reason()
        data object AdultSexualExploitation : Reason()
        data object ChildSexualAbuseMaterial : Reason()
        data object SuicideOrSelfHarm : Reason()
        data object RegulatedGoods : Reason()
        data object HumanExploitation : Reason()
        data object TerrorismOrganizedHateDangerousOrganizationsOrIndividual : Reason()
        data object HarmOrCrime : Reason()
        data object SpamOrScams : Reason()
        data object Impersonation : Reason()
        data object Misinformation : Reason()
        data object PersonallyIdentifiableInformation : Reason()
        data object UsernamePolicy : Reason()
        data object CopyrightOrIntellectualPropertyInfringement : Reason()
        /**
         * The message may be null, so an Other can carry no explanation at all.
         */
        data class Other(val message: String?) : Reason()
    }

    /**
     * Has 8 objects and Other, coarser than Reason, and nothing here maps one hierarchy to the
     * other.
     */
    sealed class ReportReason {
        data object HateSpeechOrDiscriminatoryContent : ReportReason()
        data object ExplicitOrInappropriateContent : ReportReason()
        data object ViolenceAndTerrorism : ReportReason()
        data object SpamAndScams : ReportReason()
        data object SuicideAndSelfHarm : ReportReason()
        data object FakeProfilesAndImpersonation : ReportReason()
        data object ChildExploitationOrAbuse : ReportReason()
        data object IntellectualPropertyViolation : ReportReason()
        /**
         * A free-text reason whose message may also be null.
         */
        data class Other(val message: String?) : ReportReason()
    }
}
