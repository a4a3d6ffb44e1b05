/*
 * Drives the profile-report screen in the same way. Report reasons from the moderation repository
 * go to the ReportViewModel base, and the submitted reasons are forwarded with the fixed user id
 * to ReportProfileUseCase.
 */
package com.dalnoren.sdk.ui.report.user

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.usecase.ReportProfileUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.report.common.ReportViewModel
import kotlinx.coroutines.launch

internal class ReportUserViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    moderationRepository: ModerationRepository,
    private val reportProfileUseCase: ReportProfileUseCase,
    private val userId: String,
) : ReportViewModel(
    commonParameters,
    moderationRepository.getModerationReportReasons(),
) {

    init {
        // Records the ReportProfile screen display once per instance; it is launched so the
        // constructor returns at once.
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.ReportProfile)
        }
    }

    /**
     * No content kind is needed here, because the user id alone identifies the reported profile.
     */
    override suspend fun sendReport(reasons: List<Moderation.ReportReason>): OctopusResult<*, *> {
        return reportProfileUseCase.invoke(
            profileId = userId,
            reasons = reasons,
        )
    }
}
