/*
 * Closed set of singleton reasons for deleting a profile, so a when over them can be exhaustive
 * without an else branch.
 */
package com.dalnoren.sdk.domain.model

/**
 * Reasons for deleting a profile.
 */
sealed interface DeleteProfileReason {
    data object NoMoreInterested : DeleteProfileReason
    data object MissingKeyFeatures : DeleteProfileReason
    data object TechnicalIssues : DeleteProfileReason
    data object ConfidentialityWorrying : DeleteProfileReason
    data object CommunityQuality : DeleteProfileReason
    data object ReducingSnTime : DeleteProfileReason
    data object Other : DeleteProfileReason
}
