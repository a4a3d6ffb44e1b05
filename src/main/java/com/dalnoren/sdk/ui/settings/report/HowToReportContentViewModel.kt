/*
 * Reports, once when it is created, that the report-explanation screen was displayed; it holds no
 * other state.
 */
package com.dalnoren.sdk.ui.settings.report

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal class HowToReportContentViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {

    init {
        // The event is sent from viewModelScope, so it is cancelled if the view model is cleared
        // before it is emitted.
        viewModelScope.launch {
            eventRepository.emitEvent(
                OctopusEvent.ScreenDisplayed.ReportExplanation
            )
        }
    }
}
