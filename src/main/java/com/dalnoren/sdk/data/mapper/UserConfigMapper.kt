/*
 * Maps whether the user may enter the community, from the protocol's CommunityAccess to the stored
 * UserConfigEntity and to the domain's UserConfig.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.UserConfigEntity
import com.dalnoren.sdk.data.remote.proto.CommunityAccess
import com.dalnoren.sdk.domain.model.UserConfig

class UserConfigMapper {
    fun toEntity(access: CommunityAccess): UserConfigEntity = UserConfigEntity(
        canAccessCommunity = access.canAccessCommunity,
        accessDeniedMessage = if (access.hasAccessDeniedMessage()) access.accessDeniedMessage else null,
    )

    fun toDomain(entity: UserConfigEntity): UserConfig = UserConfig(entity.canAccessCommunity, entity.accessDeniedMessage)
}
