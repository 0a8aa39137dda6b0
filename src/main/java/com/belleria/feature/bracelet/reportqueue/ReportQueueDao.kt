/*
 * Room queries over the report_queue table that select ready rows, move rows between status
 * strings and record retry or failure details. A row is ready when it has the requested status and
 * a next_attempt_at_ms at or before the caller's nowMs. Ready rows come back highest priority
 * first and oldest first within a priority. updateStatusWhere changes only rows still in the
 * expected status and returns how many changed. markRetry, markDead and deleteByIds then settle
 * rows by id.
 */
package com.belleria.feature.bracelet.reportqueue

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReportQueueDao {
    /**
     * With IGNORE, a row whose client_record_id already exists keeps its stored values, and the
     * call returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnore(entity: ReportQueueEntity): Long

    @Query(
        """
        SELECT * FROM report_queue
        WHERE status = :status
          AND next_attempt_at_ms <= :nowMs
        ORDER BY priority DESC, created_at_ms ASC
        LIMIT :limit
        """
    )
    /**
     * For example, a priority 1 row comes before any priority 0 row, whatever its age. Ties on
     * priority go to the earliest created_at_ms.
     */
    suspend fun listReady(
        status: String,
        nowMs: Long,
        limit: Int,
    ): List<ReportQueueEntity>

    @Query(
        """
        SELECT * FROM report_queue
        WHERE status = :status
          AND priority = :priority
          AND next_attempt_at_ms <= :nowMs
        ORDER BY created_at_ms ASC
        LIMIT :limit
        """
    )
    /**
     * Uses the same ready filter as listReady but for one priority only, so rows are ordered by
     * age alone.
     */
    suspend fun listReadyByPriority(
        status: String,
        priority: Int,
        nowMs: Long,
        limit: Int,
    ): List<ReportQueueEntity>

    @Query("SELECT * FROM report_queue WHERE client_record_id = :id LIMIT 1")
    suspend fun getById(id: String): ReportQueueEntity?

    @Query(
        """
        UPDATE report_queue
        SET status = :newStatus,
            updated_at_ms = :updatedAtMs
        WHERE client_record_id IN (:ids)
          AND status = :expectedStatus
        """
    )
    /**
     * Ids that are missing or no longer in expectedStatus are skipped. A result below ids.size
     * means some listed rows were not changed.
     */
    suspend fun updateStatusWhere(
        ids: List<String>,
        expectedStatus: String,
        newStatus: String,
        updatedAtMs: Long,
    ): Int

    @Query("DELETE FROM report_queue WHERE client_record_id IN (:ids)")
    suspend fun deleteByIds(ids: List<String>)

    @Query(
        """
        UPDATE report_queue
        SET status = :status,
            retry_count = :retryCount,
            next_attempt_at_ms = :nextAttemptAtMs,
            last_error = :lastError,
            updated_at_ms = :updatedAtMs
        WHERE client_record_id IN (:ids)
        """
    )
    /**
     * Writes the same retry count, next attempt time and error to every listed row, whatever its
     * current status.
     */
    suspend fun markRetry(
        ids: List<String>,
        status: String,
        retryCount: Int,
        nextAttemptAtMs: Long,
        lastError: String?,
        updatedAtMs: Long,
    )

    @Query(
        """
        UPDATE report_queue
        SET status = :status,
            last_error = :lastError,
            updated_at_ms = :updatedAtMs
        WHERE client_record_id IN (:ids)
        """
    )
    suspend fun markDead(
        ids: List<String>,
        status: String,
        lastError: String?,
        updatedAtMs: Long,
    )

    @Query("SELECT COUNT(*) FROM report_queue WHERE status = :status AND priority = :priority")
    suspend fun countByStatusAndPriority(status: String, priority: Int): Int

    @Query("SELECT COUNT(*) FROM report_queue WHERE status IN (:statuses)")
    suspend fun countByStatuses(statuses: List<String>): Int

    /**
     * Moves every row in fromStatus to toStatus, for example UPLOADING back to PENDING, and
     * returns the number moved.
     */
    @Query(
        "UPDATE report_queue SET status = :toStatus, updated_at_ms = :updatedAtMs WHERE status = :fromStatus"
    )
    suspend fun resetStatus(fromStatus: String, toStatus: String, updatedAtMs: Long): Int
}
