/*
 * Flips the translation state for one item and receives the new state. It then reports that state
 * to the tracker and emits a click event that carries the item.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.TrackerRepository
import com.dalnoren.sdk.domain.repository.TranslationRepository

internal class ToggleTranslationUseCase(
    private val translationRepository: TranslationRepository,
    private val trackerRepository: TrackerRepository,
    private val eventRepository: EventRepository
) {

    suspend operator fun invoke(item: OctopusItem): Result {
        // Only the item's id is passed, and the returned Boolean is the state after the toggle.
        val translated = translationRepository.toggleTranslation(item.id)
        val result = Result(translated = translated)

        // The tracker and the event both receive the post-toggle value, so true means translation
        // is now enabled.
        trackerRepository.trackTranslationButtonClicked(translationDisplayed = result.translated)
        eventRepository.emitEvent(
            OctopusEvent.TranslationButtonClicked(item, viewTranslated = result.translated)
        )

        return result
    }

    data class Result(val translated: Boolean)
}
