/*
 * Stores the community configuration, a single row.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.CommunityConfigEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CommunityConfigDao {
    @Query("SELECT * FROM community_config WHERE id = 0")
    fun getCommunityConfigFlow(): Flow<CommunityConfigEntity?>

    @Query("SELECT * FROM community_config WHERE id = 0")
    suspend fun getCommunityConfig(): CommunityConfigEntity?

    /** The entity's id stays 0, so this replaces the stored configuration. */
    @Upsert
    suspend fun upsert(config: CommunityConfigEntity)

    @Query("DELETE FROM community_config")
    suspend fun deleteAll()
}
