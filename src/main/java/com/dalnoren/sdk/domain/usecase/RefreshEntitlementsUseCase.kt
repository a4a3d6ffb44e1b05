/*
 * Refreshes the connected user's entitlements and, when that succeeds, clears cached posts,
 * comments and replies and refetches groups. Guests and users who are not connected get a
 * UserNotConnected invalid-arguments failure before refreshEntitlements is called. The refresh
 * result is returned as it is.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.repository.CommentRepository
import com.dalnoren.sdk.domain.repository.ConnectionRepository
import com.dalnoren.sdk.domain.repository.GroupRepository
import com.dalnoren.sdk.domain.repository.PostRepository
import com.dalnoren.sdk.domain.repository.RefreshEntitlementsError
import com.dalnoren.sdk.domain.repository.ReplyRepository

internal class RefreshEntitlementsUseCase(
    val connectionRepository: ConnectionRepository,
    val groupRepository: GroupRepository,
    val postRepository: PostRepository,
    val commentRepository: CommentRepository,
    val replyRepository: ReplyRepository,
) {
    suspend operator fun invoke(): OctopusResult<Unit, RefreshEntitlementsError> {
        val connectionState = connectionRepository.getConnectionState()
        if (connectionState is ConnectionRepository.ConnectionState.NotConnected ||
            (connectionState is ConnectionRepository.ConnectionState.Connected && connectionState.isGuest)
        ) {
            return OctopusResult.Failure.InvalidArguments(listOf(RefreshEntitlementsError.UserNotConnected()))
        }

        val refreshEntitlementResult = connectionRepository.refreshEntitlements()
        // Caches are reset only on success, so data cached under the old entitlements is dropped,
        // while a failed refresh leaves the caches untouched.
        if (refreshEntitlementResult is OctopusResult.Success) {
            postRepository.resetCache()
            commentRepository.resetCache()
            replyRepository.resetCache()
            // Groups are refetched after the three caches are reset, and the outcome of this fetch
            // does not change the result returned.
            groupRepository.fetchGroups()
        }
        return refreshEntitlementResult
    }
}
