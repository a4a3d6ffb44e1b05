/*
 * Backs the current user's notifications list: the stored notifications as they change, and a
 * fetch on each resume, which also clears the profile's count of unseen notifications. A tap on a
 * notification goes through navigateToNotificationItem.
 */
package com.dalnoren.sdk.ui.notifications.list

import androidx.compose.runtime.Immutable
import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Notification
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.NotificationRepository
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class NotificationsListViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    val notificationRepository: NotificationRepository,
) : OctopusViewModel(commonParameters) {

    @Immutable
    data class UiState(
        val notifications: List<Notification> = emptyList(),
        val isLoading: Boolean = true,
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            notificationRepository.getNotificationsFlow().collect { notifications ->
                _state.update { it.copy(notifications = notifications) }
            }
        }
    }

    fun onResume() {
        refresh()
    }

    fun refresh() = viewModelScope.launch {
        _state.update { it.copy(isLoading = true) }
        val result = notificationRepository.fetchNotifications()
        if (result is OctopusResult.Failure) showError(result)
        _state.update { it.copy(isLoading = false) }
    }
}
