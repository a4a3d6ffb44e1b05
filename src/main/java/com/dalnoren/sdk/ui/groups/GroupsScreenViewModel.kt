/*
 * View model for the groups screen; constructing it reports a groups-screen-displayed event
 * through the inherited event repository.
 */
package com.dalnoren.sdk.ui.groups

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.launch

internal class GroupsScreenViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {

    init {
        // The emit runs in viewModelScope, so it is reported once per view model instance and is
        // tied to that instance's lifetime.
        viewModelScope.launch {
            eventRepository.emitEvent(
                OctopusEvent.ScreenDisplayed.Groups
            )
        }
    }
}
