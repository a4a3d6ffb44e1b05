/*
 * Maps sign-in: the server's Connection to the stored User (its id and JWT), and a host app's user
 * to the SSO connection request, with the profile fields it hands in (a picture is uploaded).
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.remote.proto.Connection
import com.dalnoren.sdk.data.remote.proto.SsoConnectRequest
import com.dalnoren.sdk.data.remote.proto.ssoConnectRequest
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.ProfileField
import com.dalnoren.sdk.domain.model.User

class UserMapper(private val mediaMapper: MediaMapper) {
    fun toDomain(connection: Connection): User = User(connection.profile.profile.userId, connection.jwt)

    /** Only the given [fields] of the user's profile are sent. */
    suspend fun toSsoRequest(clientUser: ClientUser, token: String, fields: Set<ProfileField>): SsoConnectRequest {
        val profile = clientUser.profile
        val picture = profile?.picture?.takeIf { ProfileField.PICTURE in fields }?.let { picture ->
            mediaMapper.toUpload(
                picture, "picture", CurrentUserProfile.IMAGE_UPLOAD_MAX_SIZE, CurrentUserProfile.IMAGE_UPLOAD_QUALITY,
            )
        }
        return ssoConnectRequest {
            clientUserId = clientUser.userId
            this.token = token
            profile?.nickname?.takeIf { ProfileField.NICKNAME in fields }?.let { nickname = it }
            profile?.bio?.takeIf { ProfileField.BIO in fields }?.let { bio = it }
            picture?.let { this.picture = it }
        }
    }
}
