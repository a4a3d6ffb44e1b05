/*
 * Drives the content-report screen. The moderation repository's report reasons go to the shared
 * ReportViewModel base. The chosen reasons are then sent through ReportContentUseCase, together
 * with the content id and kind fixed at construction.
 */
package com.dalnoren.sdk.ui.report.content

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.ModerationRepository
import com.dalnoren.sdk.domain.usecase.ReportContentUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import com.dalnoren.sdk.ui.report.common.ReportViewModel
import kotlinx.coroutines.launch

internal class ReportContentViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    moderationRepository: ModerationRepository,
    private val reportContentUseCase: ReportContentUseCase,
    private val contentId: String,
    private val contentKind: OctopusItem.ContentKind,
) : ReportViewModel(
    commonParameters,
    moderationRepository.getModerationReportReasons(),
) {

    init {
        // Emits the screen-displayed event once, when the view model is created, inside a
        // coroutine so that construction does not wait on the event repository.
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.ReportContent)
        }
    }

    /**
     * Returns the use case's OctopusResult unchanged, which leaves success and error handling to
     * the caller.
     */
    override suspend fun sendReport(reasons: List<Moderation.ReportReason>): OctopusResult<*, *> {
        return reportContentUseCase.invoke(
            contentId = contentId,
            contentKind = contentKind,
            reasons = reasons,
        )
    }
}
