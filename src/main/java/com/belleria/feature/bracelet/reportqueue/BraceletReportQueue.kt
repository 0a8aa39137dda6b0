/*
 * Stores wearable notify events and history pull results in a local database queue first, then
 * uploads them in batches through the injected postReport callback. Each enqueue builds a
 * deterministic clientRecordId, so inserting the same event again is ignored and returns the
 * existing id. A row goes PENDING → UPLOADING, then is deleted on success, returned to PENDING
 * with a backoff time on other errors, or marked DEAD on HTTP 401/403 or whitelist denial.
 * recoverOnStart is meant to run before flushing, because rows left UPLOADING are never selected
 * again otherwise.
 */
package com.belleria.feature.bracelet.reportqueue

import android.content.Context
import android.util.Log
import com.belleria.core.network.api.WearablePostDataReportRequestDto
import com.belleria.core.network.api.WearableReportMessageDto
import com.belleria.core.utewatch.UteWatchHistoryResult
import com.belleria.core.utewatch.UteWatchNotifyEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import kotlin.math.min
import kotlin.random.Random

/**
 * 手环离线上报队列 —— 先落盘再上传。
 */
class BraceletReportQueue(
    private val dao: ReportQueueDao,
    private val postReport: suspend (WearablePostDataReportRequestDto) -> Unit,
    private val hasReportConfig: () -> Boolean,
    private val isNotifyTypeAllowed: (Int) -> Boolean,
) {

    /**
     * Serializes flush within one queue instance so two callers never claim and post the same
     * PENDING rows; enqueue calls do not take this lock.
     */
    private val flushMutex = Mutex()

    companion object {
        private const val TAG = "BraceletReportQueue"
        private const val DATA_FROM_NOTIFY = "NOTIFY"
        // Checked by ensureCapacity against PENDING, UPLOADING and DEAD rows together, so dead
        // rows still take up space; critical notify events bypass this limit.
        private const val MAX_QUEUE_SIZE = 5_000
        private const val BASE_BACKOFF_MS = 2_000L
        // 15 minutes: the ceiling for backoffMs before jitter is added.
        private const val MAX_BACKOFF_MS = 15 * 60 * 1_000L
        // Rows fetched per round; a flush runs at most 8 rounds, so it uploads at most 160 rows.
        private const val BATCH_LIMIT = 20

        fun create(
            context: Context,
            postReport: suspend (WearablePostDataReportRequestDto) -> Unit,
            hasReportConfig: () -> Boolean,
            isNotifyTypeAllowed: (Int) -> Boolean,
        ): BraceletReportQueue {
            val dao = ReportQueueDatabase.getInstance(context).reportQueueDao()
            return BraceletReportQueue(dao, postReport, hasReportConfig, isNotifyTypeAllowed)
        }
    }

    suspend fun recoverOnStart() = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        // flushOneBatch selects only PENDING rows, so rows stuck UPLOADING after an interrupted
        // flush would stay unsent without this reset.
        val reset = dao.resetStatus("UPLOADING", "PENDING", now)
        if (reset > 0) {
            Log.i(TAG, "recoverOnStart: reset $reset uploading → pending")
        }
    }

    /**
     * Counts rows still waiting or in flight; DEAD rows are excluded here, unlike in
     * ensureCapacity.
     */
    suspend fun pendingDepth(): Int = withContext(Dispatchers.IO) {
        dao.countByStatuses(listOf("PENDING", "UPLOADING"))
    }

    suspend fun enqueueNotify(deviceId: String, event: UteWatchNotifyEvent): String? =
        withContext(Dispatchers.IO) {
            val mac = deviceId.trim()
            require(mac.isNotBlank()) { "deviceId is blank" }
            // A critical notifyType skips the capacity check, so the queue can grow past
            // MAX_QUEUE_SIZE with critical rows.
            val critical = CriticalNotifyTypes.isCritical(event.notifyType)
            if (!critical && !ensureCapacity()) {
                Log.e(TAG, "enqueueNotify dropped: queue full notifyType=${event.notifyType}")
                return@withContext null
            }
            val now = System.currentTimeMillis()
            // For example, mac "AA", type 3 and receipt time 1700000123456 give
            // "n:AA:3:1700000123456:" plus the payload hash, so re-enqueuing the same event yields
            // the same id.
            val recordId = notifyClientRecordId(mac, event)
            // deviceTimeSec is derived by integer division, so 1700000123456 ms becomes 1700000123
            // s.
            val entity = ReportQueueEntity(
                clientRecordId = recordId,
                deviceId = mac,
                dataFrom = DATA_FROM_NOTIFY,
                dataType = "TEST",
                payload = event.payloadJson,
                deviceTimeSec = event.receivedAtMillis / 1000L,
                receivedAtMs = event.receivedAtMillis,
                priority = if (critical) ReportQueuePriority.CRITICAL else ReportQueuePriority.NORMAL,
                status = "PENDING",
                notifyType = event.notifyType,
                createdAtMs = now,
                updatedAtMs = now,
            )
            val row = dao.insertIgnore(entity)
            // The code treats -1 as an already-stored row with this id and still returns the id,
            // so the caller can pass it to flush as an awaited record.
            if (row == -1L) {
                Log.d(TAG, "enqueueNotify duplicate ignored id=$recordId")
                return@withContext recordId
            }
            Log.i(TAG, "enqueueNotify ok id=$recordId type=${event.notifyType} critical=$critical")
            recordId
        }

    suspend fun enqueueHistory(
        deviceId: String,
        result: UteWatchHistoryResult,
        deviceTimeSec: Long = System.currentTimeMillis() / 1000L,
    ): String? = withContext(Dispatchers.IO) {
        val mac = deviceId.trim()
        require(mac.isNotBlank()) { "deviceId is blank" }
        // An unsuccessful pull throws IllegalArgumentException instead of returning null like the
        // queue-full case.
        require(result.success) { "history pull not successful" }
        if (!ensureCapacity()) {
            Log.e(TAG, "enqueueHistory dropped: queue full query=${result.query.id}")
            return@withContext null
        }
        val now = System.currentTimeMillis()
        val payload = result.toReportPayloadJson()
        val dataFrom = result.query.dataFrom()
        val dataType = result.query.id.uppercase()
        // deviceTimeSec defaults to the call time, so the same payload enqueued in different
        // seconds gets different ids; duplicates are only caught when the caller passes a stable
        // time.
        val recordId = historyClientRecordId(mac, dataFrom, deviceTimeSec, payload)
        val entity = ReportQueueEntity(
            clientRecordId = recordId,
            deviceId = mac,
            dataFrom = dataFrom,
            dataType = dataType,
            payload = payload,
            deviceTimeSec = deviceTimeSec,
            receivedAtMs = now,
            priority = ReportQueuePriority.NORMAL,
            status = "PENDING",
            notifyType = null,
            createdAtMs = now,
            updatedAtMs = now,
        )
        val row = dao.insertIgnore(entity)
        if (row == -1L) {
            Log.d(TAG, "enqueueHistory duplicate ignored id=$recordId")
            return@withContext recordId
        }
        Log.i(TAG, "enqueueHistory ok id=$recordId dataFrom=$dataFrom")
        recordId
    }

    /**
     * uploaded, failed and skipped are row counts summed over all rounds of one flush.
     */
    data class FlushResult(
        val uploaded: Int,
        val failed: Int,
        val skipped: Int,
        val awaitSatisfied: Boolean,
    )

    /**
     * 分批上传，最多 8 轮；awaitSatisfied 表示 [awaitRecordIds] 是否都已从队列移除。
     */
    suspend fun flush(
        criticalOnly: Boolean = false,
        awaitRecordIds: Set<String> = emptySet(),
    ): FlushResult = withContext(Dispatchers.IO) {
        flushMutex.withLock {
            var totalUploaded = 0
            var totalFailed = 0
            var totalSkipped = 0
            var rounds = 0
            // A round that neither uploads nor fails anything ends the loop, including a round
            // whose rows were all skipped while waiting for config.
            while (rounds < 8) {
                val batch = flushOneBatch(criticalOnly)
                totalUploaded += batch.uploaded
                totalFailed += batch.failed
                totalSkipped += batch.skipped
                if (batch.uploaded == 0 && batch.failed == 0) break
                // Any failure stops further rounds; failed rows already carry a future retry time
                // and are not fetched again in this flush.
                if (batch.failed > 0) break
                rounds++
            }
            // Satisfied only when every awaited row is gone from the table; a row marked DEAD
            // stays in it and counts as unsatisfied, and an empty set gives true.
            val awaitOk = awaitRecordIds.all { id ->
                dao.getById(id) == null
            }
            FlushResult(totalUploaded, totalFailed, totalSkipped, awaitOk)
        }
    }

    private suspend fun flushOneBatch(criticalOnly: Boolean): FlushResult {
        val now = System.currentTimeMillis()
        val ready = if (criticalOnly) {
            dao.listReadyByPriority("PENDING", 1, now, BATCH_LIMIT)
        } else {
            dao.listReady("PENDING", now, BATCH_LIMIT)
        }
        if (ready.isEmpty()) {
            return FlushResult(0, 0, 0, awaitSatisfied = true)
        }

        val eligible = mutableListOf<ReportQueueEntity>()
        val mustDeath = mutableListOf<String>()
        val waitConfig = mutableListOf<String>()
        // History rows have no notifyType and are always eligible, and critical notify rows always
        // pass. Non-critical notify rows stay PENDING untouched while no report config exists, or
        // become DEAD once config exists and their type is not allowed.
        for (row in ready) {
            val nt = row.notifyType
            if (nt != null) {
                val critical = CriticalNotifyTypes.isCritical(nt)
                if (!hasReportConfig()) {
                    if (!critical) {
                        waitConfig.add(row.clientRecordId)
                        continue
                    }
                } else if (!isNotifyTypeAllowed(nt) && !critical) {
                    mustDeath.add(row.clientRecordId)
                    continue
                }
            }
            eligible.add(row)
        }
        if (mustDeath.isNotEmpty()) {
            dao.markDead(mustDeath, "DEAD", "whitelist_denied", now)
            Log.i(TAG, "flush: mark dead whitelist count=${mustDeath.size}")
        }
        if (waitConfig.isNotEmpty()) {
            Log.d(TAG, "flush: wait config count=${waitConfig.size}")
        }
        if (eligible.isEmpty()) {
            return FlushResult(
                0,
                0,
                skipped = mustDeath.size + waitConfig.size,
                awaitSatisfied = true,
            )
        }

        // Claims the rows before any network call, so a crash mid-upload leaves them UPLOADING for
        // recoverOnStart to reset.
        dao.updateStatusWhere(eligible.map { it.clientRecordId }, "PENDING", "UPLOADING", now)

        var uploaded = 0
        var failed = 0
        // Sends one request per deviceId, so one device's failure does not affect rows of other
        // devices in the batch.
        val groups = eligible.groupBy { it.deviceId }
        for ((deviceId, rows) in groups) {
            val ids = rows.map { it.clientRecordId }
            val body = WearablePostDataReportRequestDto(
                deviceId = deviceId,
                messages = rows.map { row ->
                    WearableReportMessageDto(
                        dataType = row.dataType,
                        payload = row.payload,
                        deviceTime = row.deviceTimeSec,
                        dataFrom = row.dataFrom,
                    )
                },
            )
            val err = runCatching { postReport(body) }.exceptionOrNull()
            if (err == null) {
                dao.deleteByIds(ids)
                uploaded += ids.size
                Log.i(TAG, "flush ACK remove count=${ids.size} deviceId=$deviceId")
            } else {
                val permanent = isPermanentFailure(err)
                // The stored error message is cut to 200 characters.
                val msg = err.message?.take(200) ?: "upload_failed"
                if (permanent) {
                    dao.markDead(ids, "DEAD", msg, System.currentTimeMillis())
                    Log.e(TAG, "flush permanent fail → DEAD deviceId=$deviceId err=$msg")
                } else {
                    // The whole group shares one attempt count and one retry time; for example,
                    // rows with retryCount 0 and 2 both get attempt 3.
                    val attempt = rows.maxOf { it.retryCount } + 1
                    val nextAt = System.currentTimeMillis() + backoffMs(attempt)
                    dao.markRetry(
                        ids,
                        "PENDING",
                        attempt,
                        nextAt,
                        msg,
                        System.currentTimeMillis(),
                    )
                    Log.w(
                        TAG,
                        "flush retry deviceId=$deviceId retry=$attempt nextAt=$nextAt err=$msg",
                    )
                }
                // Both DEAD and retried rows count as failed, which ends the flush loop after this
                // round.
                failed += ids.size
            }
        }
        return FlushResult(
            uploaded = uploaded,
            failed = failed,
            skipped = mustDeath.size + waitConfig.size,
            awaitSatisfied = true,
        )
    }

    private suspend fun ensureCapacity(): Boolean {
        val depth = dao.countByStatuses(listOf("PENDING", "UPLOADING", "DEAD"))
        if (depth < MAX_QUEUE_SIZE) return true
        return false
    }

    /**
     * Doubles from 2 s per attempt with the exponent capped at 10: attempt 1 gives 4000 ms plus
     * 0–1000 ms jitter, and attempt 9 gives 1,024,000 ms, which is capped to 900,000 ms plus up to
     * 225,000 ms.
     */
    private fun backoffMs(retryCount: Int): Long {
        val exp = min(retryCount, 10)
        val base = BASE_BACKOFF_MS * (1L shl exp)
        val cap = min(base, MAX_BACKOFF_MS)
        // nextLong's upper bound is exclusive, so the +1 lets the jitter reach exactly cap / 4.
        return cap + Random.nextLong(0L, cap / 4 + 1L)
    }

    private fun isPermanentFailure(err: Throwable): Boolean {
        // Anything that is not an HttpException, such as an I/O error, is treated as transient and
        // retried.
        val http = err as? HttpException ?: return false
        return http.code() == 401 || http.code() == 403
    }
}

/**
 * The id combines device, notify type, receipt millis and the payload's String.hashCode, so it
 * stays stable across process restarts for an identical event.
 */
fun notifyClientRecordId(deviceId: String, event: UteWatchNotifyEvent): String =
    "n:$deviceId:${event.notifyType}:${event.receivedAtMillis}:${event.payloadJson.hashCode()}"

/** 历史块按 dataFrom + deviceTime + payload 稳定去重。 */
fun historyClientRecordId(
    deviceId: String,
    dataFrom: String,
    deviceTimeSec: Long,
    payload: String,
): String = "h:$deviceId:$dataFrom:$deviceTimeSec:${payload.hashCode()}"
