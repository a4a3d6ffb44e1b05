/*
 * Stores the group sections in the server's order, the whole list replaced on each fetch.
 */
package com.dalnoren.sdk.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.dalnoren.sdk.data.local.entity.SectionEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SectionDao {
    @Query("SELECT * FROM sections ORDER BY position")
    abstract fun getSectionsFlow(): Flow<List<SectionEntity>>

    @Upsert
    abstract suspend fun upsert(sections: List<SectionEntity>)

    /** Positions follow the list's order. */
    @Transaction
    open suspend fun replaceAll(sections: List<SectionEntity>) {
        deleteAll()
        upsert(sections.mapIndexed { index, section -> section.copy(position = index) })
    }

    @Query("DELETE FROM sections")
    abstract suspend fun deleteAll()
}
