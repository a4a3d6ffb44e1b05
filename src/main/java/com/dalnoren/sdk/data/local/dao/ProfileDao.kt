/*
 * Stores the current user's profile, a single row replaced as a whole, and other users'
 * profiles by user id.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.CurrentUserProfileEntity
import com.dalnoren.sdk.data.local.entity.ProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ProfileDao {
    /**
     * LIMIT 1 with no ORDER BY depends on replaceCurrentUserProfile keeping at most one row; the
     * flow emits null while the table is empty.
     */
    @Query("SELECT * FROM current_user_profile LIMIT 1")
    abstract fun getCurrentUserProfileFlow(): Flow<CurrentUserProfileEntity?>

    @Query("SELECT * FROM current_user_profile LIMIT 1")
    abstract suspend fun getCurrentUserProfile(): CurrentUserProfileEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertCurrentUserProfile(profile: CurrentUserProfileEntity)

    /** The previous profile goes, even when it belonged to another user id. */
    @Transaction
    open suspend fun replaceCurrentUserProfile(profile: CurrentUserProfileEntity) {
        // REPLACE only evicts a row with the same key, so inserting a profile with a different
        // user id alone would leave two rows. Deleting first inside the transaction keeps exactly
        // one, and collectors never see the table empty.
        deleteCurrentUserProfile()
        insertCurrentUserProfile(profile)
    }

    /**
     * Called on its own, this leaves the table empty, so both current-profile getters return null.
     */
    @Query("DELETE FROM current_user_profile")
    abstract suspend fun deleteCurrentUserProfile()

    @Query("SELECT * FROM profiles WHERE userId = :userId")
    abstract fun getProfileFlow(userId: String): Flow<ProfileEntity?>

    @Query("SELECT * FROM profiles WHERE userId = :userId")
    abstract suspend fun getProfile(userId: String): ProfileEntity?

    @Query("SELECT * FROM profiles WHERE clientUserId = :clientUserId LIMIT 1")
    abstract suspend fun getProfileByClientUserId(clientUserId: String): ProfileEntity?

    @Upsert
    abstract suspend fun upsertProfiles(profiles: List<ProfileEntity>)

    /**
     * Only the profiles table changes; a current-user row with the same id stays.
     */
    @Query("DELETE FROM profiles WHERE userId = :userId")
    abstract suspend fun deleteProfile(userId: String)
}
