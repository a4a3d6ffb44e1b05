/*
 * Files a moderation report on a user profile and returns the repository's result as is. Only
 * after a successful report does it emit a ProfileReported event with the profile id and reasons.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.EventRepository
import com.dalnoren.sdk.domain.repository.ModerationRepository

internal class ReportProfileUseCase(
    private val moderationRepository: ModerationRepository,
    private val eventRepository: EventRepository
) {

    suspend operator fun invoke(
        profileId: String,
        reasons: List<Moderation.ReportReason>,
        customReason: String? = null
    ): OctopusResult<Unit, *> {
        return moderationRepository.reportUser(profileId, reasons, customReason)
            .also { result ->
                if (result is OctopusResult.Success)
                    // customReason is sent to the repository but is not included in the event.
                    eventRepository.emitEvent(
                        event = OctopusEvent.ProfileReported(profileId, reasons)
                    )
            }
    }

}
