/*
 * A TrackerEvent waiting to be sent to the server: its case name, sessions, time, and its other
 * fields as a JSON payload. Events are sent oldest first and deleted once sent.
 */
package com.dalnoren.sdk.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracker_events")
data class TrackerEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val appSessionId: String? = null,
    val octopusSessionId: String? = null,
    val timestamp: Long,
    val payload: String? = null,
)
