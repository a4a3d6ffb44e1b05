/*
 * Maps the start of an Octopus session to the protocol's request, and the server's answer (the
 * gamification actions the session earned) to the domain's SessionStartResult.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.remote.proto.StartSessionRequest
import com.dalnoren.sdk.data.remote.proto.StartSessionResponse
import com.dalnoren.sdk.data.remote.proto.startSessionRequest
import com.dalnoren.sdk.domain.model.Sessions
import com.dalnoren.sdk.domain.repository.SessionRepository

class SessionMapper {
    fun toRequest(session: Sessions.Session.Octopus): StartSessionRequest = startSessionRequest {
        octopusSessionId = session.id
        appSessionId = session.appSessionId
        startTime = session.startTime
    }

    fun toDomain(response: StartSessionResponse): SessionRepository.SessionStartResult =
        SessionRepository.SessionStartResult(response.gamificationActionsList.mapNotNull { it.toDomain() })
}
