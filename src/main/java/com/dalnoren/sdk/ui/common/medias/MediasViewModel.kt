/*
 * Keeps a screen's media in one state flow that starts as loading with no media and becomes loaded
 * once a setter runs; setMedia wraps one image in the Medias container that setMedias stores.
 */
package com.dalnoren.sdk.ui.common.medias

import androidx.compose.runtime.Immutable
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Medias
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal open class MediasViewModel(
    commonParameters: OctopusViewModel.CommonParameters
) : OctopusViewModel(commonParameters) {
    @Immutable
    data class MediaUiState(
        val isLoading: Boolean = true,
        val medias: Medias? = null
    )

    private val _mediaState = MutableStateFlow(MediaUiState())
    val mediaState: StateFlow<MediaUiState> = _mediaState.asStateFlow()

    fun setMedias(
        medias: Medias?
    ) {
        /**
         * Every call clears the loading flag, even when medias is null.
         */
        _mediaState.update {
            it.copy(
                isLoading = false,
                medias = medias
            )
        }
    }

    fun setMedia(
        media: Media.Image?
    ) {
        // listOfNotNull turns a null image into an empty list, so the state then holds an empty
        // Medias rather than null.
        setMedias(Medias(listOfNotNull(media)))
    }
}
