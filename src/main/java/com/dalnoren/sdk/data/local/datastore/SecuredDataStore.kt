/*
 * The user's credentials and sign-in state: the Octopus user with its JWT, the host app's client
 * user, the push notification token and the pending magic-link request. It is a plain file in the
 * app's private storage, like the other stores.
 */
package com.dalnoren.sdk.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalnoren.sdk.domain.model.ClientUser
import com.dalnoren.sdk.domain.model.MagicLinkRequest
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The keys below are the names stored in the file. Renaming one leaves its old value unread, so a
 * renamed user key reads as signed out.
 */
class SecuredDataStore(context: Context, sdkScope: CoroutineScope) :
    OctopusDataStore(context, "octopus_secured", sdkScope) {

    val userFlow: Flow<User?> = read { it.user }

    suspend fun getUser(): User? = get { it.user }

    /** The last user read, null before the file is read. */
    val user: User?
        get() = preferences.value?.user

    /**
     * Id and JWT are written in one edit, so a reader never sees one user's id with another user's
     * token. A null user removes both keys.
     */
    suspend fun setUser(user: User?) {
        edit {
            it.put(USER_ID, user?.id)
            it.put(USER_JWT, user?.jwt)
        }
    }

    val clientUserFlow: Flow<ClientUser?> = read { it.clientUser }

    suspend fun getClientUser(): ClientUser? = get { it.clientUser }

    /**
     * A null client user removes the key; otherwise the whole user is stored as one JSON string.
     */
    suspend fun setClientUser(clientUser: ClientUser?) {
        edit { it.put(CLIENT_USER, clientUser?.let { user -> json.encodeToString(StoredClientUser(user)) }) }
    }

    val pushTokenFlow: Flow<String?> = read { it[PUSH_TOKEN] }

    suspend fun getPushToken(): String? = get { it[PUSH_TOKEN] }

    suspend fun setPushToken(token: String?) {
        edit { it.put(PUSH_TOKEN, token) }
    }

    val magicLinkRequestFlow: Flow<MagicLinkRequest?> = read { it.magicLinkRequest }

    suspend fun getMagicLinkRequest(): MagicLinkRequest? = get { it.magicLinkRequest }

    /**
     * Id and email change in one edit, and a null request removes both.
     */
    suspend fun setMagicLinkRequest(request: MagicLinkRequest?) {
        edit {
            it.put(MAGIC_LINK_ID, request?.id)
            it.put(MAGIC_LINK_EMAIL, request?.email)
        }
    }

    /**
     * A user exists only when USER_ID is stored. A missing JWT gives an empty string rather than
     * no user.
     */
    private val Preferences.user: User?
        get() = this[USER_ID]?.let { User(it, this[USER_JWT] ?: "") }

    /**
     * If the stored string is not valid JSON for StoredClientUser, decodeFromString throws, both
     * from the flow and from getClientUser.
     */
    private val Preferences.clientUser: ClientUser?
        get() = this[CLIENT_USER]?.let { json.decodeFromString<StoredClientUser>(it).toClientUser() }

    /**
     * As with the user, the request exists only when its id is stored, and a missing email becomes
     * an empty string.
     */
    private val Preferences.magicLinkRequest: MagicLinkRequest?
        get() = this[MAGIC_LINK_ID]?.let { MagicLinkRequest(it, this[MAGIC_LINK_EMAIL] ?: "") }

    /** A ClientUser as JSON; the picture is kept as its URL or local URI. */
    @Serializable
    private class StoredClientUser(
        val userId: String,
        val hasProfile: Boolean,
        val nickname: String? = null,
        val bio: String? = null,
        val picture: String? = null,
        val pictureIsLocal: Boolean = false,
    ) {
        /**
         * hasProfile is kept apart from the profile's fields. Without it, a profile whose
         * nickname, bio and picture are all null would read back as no profile. pictureIsLocal
         * records the Resource subtype, because only the picture string itself is stored.
         */
        constructor(user: ClientUser) : this(
            userId = user.userId,
            hasProfile = user.profile != null,
            nickname = user.profile?.nickname,
            bio = user.profile?.bio,
            picture = user.profile?.picture?.data?.toString(),
            pictureIsLocal = user.profile?.picture is Resource.Local,
        )

        /**
         * For example, picture "a" with pictureIsLocal true reads back as Resource.Local("a"), and
         * with false as Resource.Remote("a").
         */
        fun toClientUser() = ClientUser(
            userId = userId,
            profile = if (hasProfile) {
                ClientUser.Profile(
                    nickname = nickname,
                    bio = bio,
                    picture = picture?.let { if (pictureIsLocal) Resource.Local(it) else Resource.Remote(it) },
                )
            } else {
                null
            },
        )
    }

    private companion object {
        /**
         * JSON keys that StoredClientUser does not declare are skipped when decoding, and fields
         * missing from older JSON take their default values.
         */
        val json = Json { ignoreUnknownKeys = true }
        val USER_ID = stringPreferencesKey("user_id")
        val USER_JWT = stringPreferencesKey("user_jwt")
        val CLIENT_USER = stringPreferencesKey("client_user")
        val PUSH_TOKEN = stringPreferencesKey("push_token")
        val MAGIC_LINK_ID = stringPreferencesKey("magic_link_id")
        val MAGIC_LINK_EMAIL = stringPreferencesKey("magic_link_email")
    }
}
