/*
 * Emits the SettingsAbout screen-displayed event once per view model instance, at creation,
 * through the inherited event repository.
 */
package com.dalnoren.sdk.ui.settings.about

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal class AboutViewModel(commonParameters: OctopusViewModel.CommonParameters) :
    OctopusViewModel(commonParameters) {

    init {
        // Running in viewModelScope cancels the emission if the view model is cleared before it
        // finishes.
        viewModelScope.launch {
            eventRepository.emitEvent(OctopusEvent.ScreenDisplayed.SettingsAbout)
        }
    }
}
