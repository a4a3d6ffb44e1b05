/*
 * Files a moderation report on a piece of content and returns the repository's result unchanged.
 * Only a successful report also emits a ContentReported event carrying the content id, its kind
 * and the reasons, so a failure is passed back to the caller without any event.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ModerationRepository

internal class ReportContentUseCase(
    private val moderationRepository: ModerationRepository,
    private val eventRepository: EventRepository
) {

    suspend operator fun invoke(
        contentId: String,
        contentKind: OctopusItem.ContentKind,
        reasons: List<Moderation.ReportReason>,
        customReason: String? = null
    ): OctopusResult<Unit, *> {
        return moderationRepository.reportContent(contentId, reasons, customReason)
            .also { result ->
                if (result is OctopusResult.Success)
                    // contentKind is used only for this event; the report call itself never
                    // receives it.
                    eventRepository.emitEvent(
                        event = OctopusEvent.ContentReported(contentId, contentKind, reasons)
                    )
            }
    }

}
