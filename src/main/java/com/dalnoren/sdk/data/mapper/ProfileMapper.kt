/*
 * Maps profiles: the protocol's Profile, CurrentProfile and Author to the stored entities and to
 * the domain's OtherUserProfile, CurrentUserProfile and Author, and a profile edit to the
 * protocol's ProfileUpdate, which carries only the fields that changed.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.AuthorEntity
import com.dalnoren.sdk.data.local.entity.CurrentUserProfileEntity
import com.dalnoren.sdk.data.local.entity.ProfileEntity
import com.dalnoren.sdk.data.remote.proto.CurrentProfile
import com.dalnoren.sdk.data.remote.proto.ProfileTag
import com.dalnoren.sdk.data.remote.proto.ProfileUpdate
import com.dalnoren.sdk.data.remote.proto.profileUpdate
import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OtherUserProfile
import com.dalnoren.sdk.domain.model.Profile
import com.dalnoren.sdk.domain.model.Resource
import java.util.Date
import com.dalnoren.sdk.data.remote.proto.Author as AuthorProto
import com.dalnoren.sdk.data.remote.proto.Profile as ProfileProto

/**
 * MediaMapper is used only by toUpdate, to turn a new picture into an upload.
 */
class ProfileMapper(
    private val feedMapper: FeedMapper,
    private val mediaMapper: MediaMapper,
) {
    /**
     * Unset optional fields become null instead of the protocol's defaults, and only admin tags
     * are kept.
     */
    fun toEntity(profile: ProfileProto): ProfileEntity = ProfileEntity(
        userId = profile.userId,
        nickname = profile.nickname,
        pictureUrl = if (profile.hasPictureUrl()) profile.pictureUrl else null,
        bio = if (profile.hasBio()) profile.bio else null,
        postsFeedDescendingId = feedMapper.descendingId(profile.postsFeeds),
        postsFeedAscendingId = feedMapper.ascendingId(profile.postsFeeds),
        messageCount = if (profile.hasMessageCount()) profile.messageCount else null,
        creationDate = if (profile.hasCreationDate()) profile.creationDate else null,
        tags = profile.tagsList.toTagNames(),
        gamificationLevelIndex = if (profile.hasGamificationLevel()) profile.gamificationLevel else null,
        clientUserId = if (profile.hasClientUserId()) profile.clientUserId else null,
    )

    /**
     * The shared fields come from toEntity for the nested profile, so both kinds of entity map
     * them alike. The score is read from the nested proto because the ProfileEntity built there
     * carries none.
     */
    fun toEntity(current: CurrentProfile): CurrentUserProfileEntity {
        val profile = toEntity(current.profile)
        return CurrentUserProfileEntity(
            userId = profile.userId,
            nickname = profile.nickname,
            pictureUrl = profile.pictureUrl,
            bio = profile.bio,
            postsFeedDescendingId = profile.postsFeedDescendingId,
            postsFeedAscendingId = profile.postsFeedAscendingId,
            gamificationLevelIndex = profile.gamificationLevelIndex,
            messageCount = profile.messageCount,
            creationDate = profile.creationDate,
            tags = profile.tags,
            gamificationScore = if (current.profile.hasGamificationScore()) current.profile.gamificationScore else null,
            originalNickname = if (current.hasOriginalNickname()) current.originalNickname else null,
            email = if (current.hasEmail()) current.email else null,
            notSeenNotificationsCount = current.notSeenNotificationsCount,
            blockedProfiles = current.blockedUserIdsList,
            hasSeenOnboarding = current.hasSeenOnboarding,
            hasAcceptedCgu = current.hasAcceptedCgu,
            hasConfirmedNickname = current.hasConfirmedNickname,
            hasConfirmedBio = current.hasConfirmedBio,
            hasConfirmedPicture = current.hasConfirmedPicture,
            isGuest = current.isGuest,
            needMigration = current.needMigration,
            entitlements = current.entitlementsList,
            clientUserId = profile.clientUserId,
        )
    }

    /**
     * An author carries only a nickname, a picture, a level, tags and a client user id, and no
     * bio, feeds, counts or dates.
     */
    fun toEntity(author: AuthorProto): AuthorEntity = AuthorEntity(
        userId = author.userId,
        nickname = author.nickname,
        pictureUrl = if (author.hasPictureUrl()) author.pictureUrl else null,
        gamificationLevelIndex = if (author.hasGamificationLevel()) author.gamificationLevel else null,
        tags = author.tagsList.toTagNames(),
        clientUserId = if (author.hasClientUserId()) author.clientUserId else null,
    )

    /**
     * Stored dates are read as milliseconds since the epoch, and tag names with no matching
     * Profile.Tag are dropped.
     */
    fun toDomain(entity: ProfileEntity): OtherUserProfile = OtherUserProfile(
        userId = entity.userId,
        nickname = entity.nickname,
        picture = entity.pictureUrl?.let { Resource.Remote(it) },
        bio = entity.bio,
        postsFeeds = feedMapper.toDomain(entity.postsFeedDescendingId, entity.postsFeedAscendingId),
        messageCount = entity.messageCount,
        creationDate = entity.creationDate?.let(::Date),
        tags = entity.tags.toTags(),
        gamificationLevelIndex = entity.gamificationLevelIndex,
        clientUserId = entity.clientUserId,
    )

    /**
     * Blocked users are stored as plain ids and wrapped one by one. Entitlements become a set, so
     * an entitlement stored twice appears once.
     */
    fun toDomain(entity: CurrentUserProfileEntity): CurrentUserProfile = CurrentUserProfile(
        userId = entity.userId,
        nickname = entity.nickname,
        picture = entity.pictureUrl?.let { Resource.Remote(it) },
        bio = entity.bio,
        postsFeeds = feedMapper.toDomain(entity.postsFeedDescendingId, entity.postsFeedAscendingId),
        gamificationLevelIndex = entity.gamificationLevelIndex,
        messageCount = entity.messageCount,
        creationDate = entity.creationDate?.let(::Date),
        tags = entity.tags.toTags(),
        gamificationScore = entity.gamificationScore,
        originalNickname = entity.originalNickname,
        email = entity.email,
        notSeenNotificationsCount = entity.notSeenNotificationsCount,
        blockedProfiles = entity.blockedProfiles.map { CurrentUserProfile.BlockedProfile(it) },
        hasSeenOnboarding = entity.hasSeenOnboarding,
        hasAcceptedCgu = entity.hasAcceptedCgu,
        hasConfirmedNickname = entity.hasConfirmedNickname,
        hasConfirmedBio = entity.hasConfirmedBio,
        hasConfirmedPicture = entity.hasConfirmedPicture,
        isGuest = entity.isGuest,
        needMigration = entity.needMigration,
        entitlements = entity.entitlements.toSet(),
        clientUserId = entity.clientUserId,
    )

    fun toDomain(entity: AuthorEntity): Author = Author(
        userId = entity.userId,
        nickname = entity.nickname,
        picture = entity.pictureUrl?.let { Resource.Remote(it) },
        gamificationLevelIndex = entity.gamificationLevelIndex,
        tags = entity.tags.toTags(),
        clientUserId = entity.clientUserId,
    )

    /** The fields of [newProfile] that differ from [previousProfile] (all of them without one). */
    suspend fun toUpdate(
        newProfile: CurrentUserProfile,
        previousProfile: CurrentUserProfile?,
        findAvailableNickname: Boolean,
    ): ProfileUpdate {
        // A picture equal to the previous one is not uploaded again. A new local picture is
        // decoded and compressed here, before the builder runs, and if that throws an IOException,
        // no update is returned.
        val picture = newProfile.picture?.takeIf { it != previousProfile?.picture }?.let { picture ->
            mediaMapper.toUpload(
                picture, "picture", CurrentUserProfile.IMAGE_UPLOAD_MAX_SIZE, CurrentUserProfile.IMAGE_UPLOAD_QUALITY,
            )
        }
        return profileUpdate {
            // With no previous profile, every non-null value differs from null, so the nickname
            // and all the flags below are always sent.
            if (newProfile.nickname != previousProfile?.nickname) nickname = newProfile.nickname
            // A bio changed to null is sent as an empty string, while a null bio with no previous
            // profile is not sent at all.
            if (newProfile.bio != previousProfile?.bio) bio = newProfile.bio.orEmpty()
            picture?.let { this.picture = it }
            // Removal is requested only when a previous picture exists and the new profile has
            // none; with no previous profile it is false.
            removePicture = newProfile.picture == null && previousProfile?.picture != null
            if (newProfile.hasSeenOnboarding != previousProfile?.hasSeenOnboarding) hasSeenOnboarding = newProfile.hasSeenOnboarding
            if (newProfile.hasAcceptedCgu != previousProfile?.hasAcceptedCgu) hasAcceptedCgu = newProfile.hasAcceptedCgu
            if (newProfile.hasConfirmedNickname != previousProfile?.hasConfirmedNickname) {
                hasConfirmedNickname = newProfile.hasConfirmedNickname
            }
            if (newProfile.hasConfirmedBio != previousProfile?.hasConfirmedBio) hasConfirmedBio = newProfile.hasConfirmedBio
            if (newProfile.hasConfirmedPicture != previousProfile?.hasConfirmedPicture) {
                hasConfirmedPicture = newProfile.hasConfirmedPicture
            }
            // This flag is sent on every update, whether or not anything else changed.
            this.findAvailableNickname = findAvailableNickname
        }
    }

    /**
     * Only ADMIN tags survive, and every other tag is dropped. Each one becomes the domain tag's
     * name, so [ADMIN, ADMIN] gives two names.
     */
    private fun List<ProfileTag>.toTagNames(): List<String> = filter { it == ProfileTag.ADMIN }.map { Profile.Tag.ADMIN.name }

    /**
     * Reads the stored names back, skipping any name that has no Profile.Tag case.
     */
    private fun List<String>.toTags(): List<Profile.Tag> = mapNotNull { name -> Profile.Tag.entries.firstOrNull { it.name == name } }
}
