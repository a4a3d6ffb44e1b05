/*
 * Identifies what a report is about: a profile by id, or content by id and kind.
 */
package com.dalnoren.sdk.ui.report.common

import com.dalnoren.sdk.domain.model.OctopusItem

internal sealed interface ReportTarget {
    data class Profile(val profileId: String) : ReportTarget
    data class Content(val contentId: String, val contentKind: OctopusItem.ContentKind) : ReportTarget
}
