/*
 * Stores the user configuration (community access), a single row.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.UserConfigEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserConfigDao {
    @Query("SELECT * FROM user_config WHERE id = 0")
    fun getUserConfigFlow(): Flow<UserConfigEntity?>

    @Query("SELECT * FROM user_config WHERE id = 0")
    suspend fun getUserConfig(): UserConfigEntity?

    /** The entity's id stays 0, so this replaces the stored configuration. */
    @Upsert
    suspend fun upsert(config: UserConfigEntity)

    @Query("DELETE FROM user_config")
    suspend fun deleteAll()
}
