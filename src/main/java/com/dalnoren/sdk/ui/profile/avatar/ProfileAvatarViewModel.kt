/*
 * Shows a user's profile picture in the shared media viewer. On creation it launches two
 * coroutines in the view model scope. One collects the repository's profile flow for the user and
 * passes each picture to setMedia. The other asks the repository to fetch that profile.
 */
package com.dalnoren.sdk.ui.profile.avatar

import androidx.lifecycle.viewModelScope
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.repository.ProfileRepository
import com.dalnoren.sdk.ui.common.medias.MediasViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ProfileAvatarViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    private val profileRepository: ProfileRepository,
    private val userId: String
) : MediasViewModel(commonParameters) {
    init {
        viewModelScope.launch {
            // With collectLatest, a newer profile cancels handling of the older one. A missing
            // profile or picture passes null to setMedia; the picture's size and dimensions are
            // unknown, and the nickname names it.
            profileRepository.getProfileFlow(userId).collectLatest {
                setMedia(it?.picture?.let { picture -> Media.Image(picture, null, null, it.nickname, "image/*") })
            }
        }

        viewModelScope.launch {
            profileRepository.fetchProfile(userId)
        }
    }
}
