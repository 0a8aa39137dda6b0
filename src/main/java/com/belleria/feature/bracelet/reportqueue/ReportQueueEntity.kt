/*
 * Defines one queued report row, keyed by client_record_id. It carries the device payload and its
 * timestamps, plus the priority, status and retry fields that the DAO filters on and updates.
 */
package com.belleria.feature.bracelet.reportqueue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The first index lists its columns in the order the ready-row queries filter them: status, then
 * priority, then next attempt time.
 */
@Entity(
    tableName = "report_queue",
    indices = [
        Index(value = ["status", "priority", "next_attempt_at_ms"]),
        Index(value = ["device_id", "created_at_ms"]),
    ],
)
/**
 * The defaults make a new row due at once: retryCount is 0 and nextAttemptAtMs is 0, which passes
 * any next_attempt_at_ms <= nowMs check with a positive clock. notifyType and lastError stay null.
 */
data class ReportQueueEntity(
    @PrimaryKey
    @ColumnInfo(name = "client_record_id")
    val clientRecordId: String,
    @ColumnInfo(name = "device_id")
    val deviceId: String,
    @ColumnInfo(name = "data_from")
    val dataFrom: String,
    @ColumnInfo(name = "data_type")
    val dataType: String,
    val payload: String,
    @ColumnInfo(name = "device_time_sec")
    val deviceTimeSec: Long,
    @ColumnInfo(name = "received_at_ms")
    val receivedAtMs: Long,
    val priority: Int,
    val status: String,
    @ColumnInfo(name = "notify_type")
    val notifyType: Int? = null,
    @ColumnInfo(name = "retry_count")
    val retryCount: Int = 0,
    @ColumnInfo(name = "next_attempt_at_ms")
    val nextAttemptAtMs: Long = 0L,
    @ColumnInfo(name = "last_error")
    val lastError: String? = null,
    @ColumnInfo(name = "created_at_ms")
    val createdAtMs: Long,
    @ColumnInfo(name = "updated_at_ms")
    val updatedAtMs: Long,
)
