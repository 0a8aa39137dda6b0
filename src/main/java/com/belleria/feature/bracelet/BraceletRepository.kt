/*
 * Holds the wristband's server-side state and history sync for one repository instance:
 * bound-device listing and binding, a cached per-device report config, notify and history uploads
 * through a persistent report queue, and read-only chart loading. The report config is cached in
 * three atomics that are written together by applyReportConfig, and a lookup counts as a hit only
 * when the stored device id matches and the config is still valid. History sync reads the config's
 * syncPolicy to choose due queries, loads server watermarks once per batch, pulls each query from
 * the watch and hands successful pulls to uploadHistory. Chart methods only read server aggregates
 * and reshape them into points or a sleep-day detail.
 */
package com.belleria.feature.bracelet

import android.util.Log
import com.belleria.core.network.api.WearableApiService
import com.belleria.core.network.api.WearableBoundRequestDto
import com.belleria.core.network.api.WearableBoundResponseDto
import com.belleria.core.network.api.WearableDeviceInfoDto
import com.belleria.core.network.api.WearableMetricBucketDto
import com.belleria.core.network.api.WearableReportConfigDto
import com.belleria.core.network.api.WearableSleepSegmentDto
import com.belleria.core.utewatch.UteWatchHistoryClient
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchHistoryResult
import com.belleria.core.utewatch.UteWatchNotifyEvent
import com.belleria.core.utewatch.UteWatchRequestClient
import com.belleria.feature.bracelet.chart.BraceletChartGrain
import com.belleria.feature.bracelet.chart.BraceletChartMetric
import com.belleria.feature.bracelet.chart.BraceletChartPoint
import com.belleria.feature.bracelet.chart.BraceletChartSeries
import com.belleria.feature.bracelet.chart.BraceletMetricSyncInfo
import com.belleria.feature.bracelet.chart.BraceletSleepDayDetail
import com.belleria.feature.bracelet.chart.BraceletSleepSegment
import com.belleria.feature.bracelet.chart.BraceletSleepStage
import com.belleria.feature.bracelet.chart.BraceletStatRange
import com.belleria.feature.bracelet.chart.statRangeOf
import com.belleria.feature.bracelet.reportqueue.BraceletReportQueue
import com.belleria.feature.bracelet.reportqueue.CriticalNotifyTypes
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Every public result type is a Result or a summary object, so callers see failures as values;
 * network errors inside runCatching do not propagate.
 */
class BraceletRepository(
    internal val wearableApi: WearableApiService,
    /** 持久化上报队列；`uploadHistory`、`uploadNotify`、`enqueueNotify` 经此入队 */
    private val reportQueue: BraceletReportQueue,
) {
    /** 手环上报配置缓存（历史同步节奏 + notify 类型过滤） */
    private val cachedReportConfig = AtomicReference<WearableReportConfigDto?>(null)
    /**
     * Null means no config has been applied yet; hasReportConfig and isNotifyTypeAllowed both read
     * this field rather than cachedReportConfig.
     */
    private val cachedAllowedNotifyTypes = AtomicReference<Set<Int>?>(null)
    /** 最近一次 `listBoundDevices` 结果，供 `resolveBoundDeviceId` 复用，避免二次 HTTP。 */
    private val cachedBoundList = AtomicReference<List<WearableDeviceInfoDto>>(emptyList())

    /**
     * 与 [cachedValidReportConfig] / [getReportConfig] 的 cached 分支配对：仅当此处写入的 deviceId
     * 与请求一致时，才认为 [cachedReportConfig] 可用；否则 miss 并走网络刷新。
     */
    private val cachedReportConfigDeviceId = AtomicReference<String>("")
    /**
     * Serialises report-config fetches so concurrent callers for a cold cache trigger one HTTP
     * request, with a second cache check inside the lock.
     */
    private val reportConfigMutex = Mutex()
    /**
     * Used only by listBoundDevices, so overlapping device listings run one after another.
     */
    private val listDevicesMutex = Mutex()

    fun reportQueue(): BraceletReportQueue = reportQueue

    /** 清空上报配置与绑定列表缓存。 */
    fun clearReportConfigCache() {
        // All four caches are reset together, so the next config lookup misses and
        // resolveBoundDeviceId must fetch the device list again.
        cachedReportConfig.set(null)
        cachedAllowedNotifyTypes.set(null)
        cachedReportConfigDeviceId.set("")
        cachedBoundList.set(emptyList())
    }

    suspend fun listBoundDevices(): Result<List<WearableDeviceInfoDto>> {
        // 串行化以避免并发 HTTP；同时缓存结果供 resolveBoundDeviceId 复用
        return listDevicesMutex.withLock {
            runCatching {
                // The cache is replaced only when the call succeeds; on failure the previous list
                // stays for resolveBoundDeviceId.
                val devices = wearableApi.listDevices("0", 20, 0).items
                cachedBoundList.set(devices)
                devices
            }
        }
    }

    suspend fun bindDevice(
        mac: String,
        name: String,
        nickname: String = name,
    ): Result<WearableBoundResponseDto> =
        runCatching {
            // A blank nickname falls back to name, so the request never carries an empty nickname
            // when a name is given.
            val response = wearableApi.boundDevice(
                "0",
                WearableBoundRequestDto(
                    deviceType = "BAND",
                    mac = mac,
                    name = name,
                    nickname = nickname.ifBlank { name },
                    vendor = "UTE",
                ),
            )
            // If the bind response already carries a config, it is cached under the returned
            // deviceId, so a following getReportConfig for that id can hit without another
            // request.
            response.reportConfig?.let { applyReportConfig(it, response.deviceId) }
            response
        }

    fun applyReportConfig(cfg: WearableReportConfigDto, deviceId: String? = null) {
        cachedReportConfig.set(cfg)
        cachedAllowedNotifyTypes.set(cfg.allowedNotifyTypes.toSet())
        // A null or blank deviceId leaves the previously stored id untouched, so the new config
        // stays keyed to whatever device was cached before.
        deviceId?.trim()?.takeIf { it.isNotBlank() }?.let { cachedReportConfigDeviceId.set(it) }
        Log.i(
            REPORT_CONFIG_TAG,
            "report config applied vendor=${cfg.vendor} deviceId=${deviceId?.trim().orEmpty()} " +
                "notifyTypes=${cfg.allowedNotifyTypes.size} syncPolicy=${cfg.syncPolicy.size} " +
                "fetchedAt=${cfg.fetchedAt} validateAt=${cfg.validateAt}",
        )
    }

    suspend fun unbindDevice(deviceId: String): Result<Unit> =
        runCatching { wearableApi.unboundDevice(deviceId) }

    /** 缓存可用：deviceId 匹配 + validateAt 未过期；否则视为 miss。 */
    private fun cachedValidReportConfig(deviceId: String): WearableReportConfigDto? {
        // A miss needs all of: a config present, notify types present, the same device id and
        // isValidAt on the config; any one failing returns null so the caller refetches.
        val cachedConfig = cachedReportConfig.get() ?: return null
        if (!hasReportConfig() || cachedReportConfigDeviceId.get() != deviceId) return null
        if (!cachedConfig.isValidAt()) {
            Log.i(
                REPORT_CONFIG_TAG,
                "report config expired deviceId=$deviceId validateAt=${cachedConfig.validateAt}",
            )
            return null
        }
        return cachedConfig
    }

    /**
     * 拉取并缓存上报配置。
     * 并发请求串行化；校验未过期则直接返回缓存；请求失败时返回已有缓存。
     */
    suspend fun getReportConfig(deviceId: String): WearableReportConfigDto? {
        val normalizedId = deviceId.trim()
        // With no usable id the raw cache is returned as is, whichever device it belongs to and
        // whether or not it has expired.
        if (normalizedId.isBlank()) {
            Log.w(REPORT_CONFIG_TAG, "skip getReportConfig: deviceId blank")
            return cachedReportConfig.get()
        }
        cachedValidReportConfig(normalizedId)?.let { return it }

        return reportConfigMutex.withLock {
            // double-check：可能已有其它并发请求填充了缓存
            cachedValidReportConfig(normalizedId)?.let { return@withLock it }

            val result = runCatching { wearableApi.getReportConfig(normalizedId) }
            result.onSuccess { dto ->
                applyReportConfig(dto, normalizedId)
                Log.i(
                    REPORT_CONFIG_TAG,
                    "report config ok deviceId=$normalizedId vendor=${dto.vendor} " +
                        "notifyTypes=${dto.allowedNotifyTypes.size} syncPolicy=${dto.syncPolicy.size} " +
                        "validateAt=${dto.validateAt}",
                )
            }
            result.onFailure {
                Log.w(REPORT_CONFIG_TAG, "getReportConfig failed deviceId=$normalizedId, keep cache", it)
            }
            // On failure the fallback is the unchecked cache, which may be expired or keyed to
            // another device; a null return only happens when nothing was ever cached.
            result.getOrNull() ?: cachedReportConfig.get()
        }
    }

    /**
     * Same behaviour as getReportConfig, including the cache hit and the fallback on failure.
     */
    suspend fun fetchReportConfig(deviceId: String): WearableReportConfigDto? = getReportConfig(deviceId)

    /**
     * Returns false for every type until a config has been applied, and after
     * clearReportConfigCache.
     */
    fun isNotifyTypeAllowed(notifyType: Int): Boolean =
        cachedAllowedNotifyTypes.get()?.contains(notifyType) ?: false

    /**
     * No device or expiry check is made here; use getReportConfig when validity matters.
     */
    fun cachedReportConfig(): WearableReportConfigDto? = cachedReportConfig.get()

    fun hasReportConfig(): Boolean = cachedAllowedNotifyTypes.get() != null

    /** 连接就绪后在 IO 线程解析绑定 deviceId 并刷新上报配置。 */
    suspend fun updateDeviceProfileAfterReady(knownDeviceId: String? = null): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Passing an empty mac makes resolveBoundDeviceId skip mac matching and take the
                // first device that has a deviceId.
                val deviceId =
                    knownDeviceId?.trim()?.takeIf { it.isNotBlank() }
                        ?: resolveBoundDeviceId("")
                        ?: error("no bound device")
                // The fetched config is not checked, so the Result succeeds once a deviceId is
                // resolved even if the config request failed.
                getReportConfig(deviceId)
                Log.i(DEVICE_UPDATE_TAG, "device profile updated deviceId=$deviceId")
                deviceId
            }
        }

    suspend fun enqueueNotify(deviceId: String, event: UteWatchNotifyEvent): Result<String> =
        runCatching {
            // A null entry id from the queue is turned into a failed Result; on success the Result
            // carries that entry id.
            reportQueue.enqueueNotify(deviceId, event)
                ?: throw IllegalStateException("report queue full, notify dropped")
        }

    /**
     * 入队一条手环 notify 事件；[awaitAck] 时按是否关键类型 flush 该条并等待结果。
     */
    suspend fun uploadNotify(
        deviceId: String,
        event: UteWatchNotifyEvent,
        awaitAck: Boolean = true,
    ): Result<Unit> = runCatching {
        // The entry is persisted first, so a failed or unconfirmed flush below still leaves the
        // event in the queue.
        val entryId = reportQueue.enqueueNotify(deviceId, event)
            ?: throw IllegalStateException("report queue full, notify dropped")
        // Critical types flush with criticalOnly set, so the flush that waits on this entry is
        // limited to critical records.
        val critical = CriticalNotifyTypes.isCritical(event.notifyType)
        // With awaitAck false the call succeeds as soon as the entry is queued.
        if (awaitAck) {
            val flush = reportQueue.flush(criticalOnly = critical, awaitRecordIds = setOf(entryId))
            if (!flush.awaitSatisfied) {
                error("flush pending/failed, kept in queue")
            }
        }
    }

    /**
     * 历史结果入队后立即 flush 该条；未确认成功时保留在队列中并返回失败。
     */
    suspend fun uploadHistory(
        deviceId: String,
        result: UteWatchHistoryResult,
        deviceTimeSec: Long = System.currentTimeMillis() / 1000L,
    ): Result<Unit> = runCatching {
        // The default deviceTimeSec is the phone clock in whole seconds, not the watch clock.
        val entryId = reportQueue.enqueueHistory(deviceId, result, deviceTimeSec)
            ?: throw IllegalStateException("report queue full, history dropped")
        // Only this entry's id is awaited; the Result fails when the flush does not confirm it,
        // and the entry remains queued.
        val flush = reportQueue.flush(awaitRecordIds = setOf(entryId))
        if (!flush.awaitSatisfied) {
            error("history flush failed, kept pending")
        }
    }

    suspend fun flushReportQueue(criticalOnly: Boolean = false) =
        reportQueue.flush(criticalOnly = criticalOnly)

    suspend fun recoverReportQueue() {
        reportQueue.recoverOnStart()
    }

    /**
     * 拉取并上传配置命中项。
     *
     * - [forceAllConfigured]=false：每项独立校验 `last + intervalSec`，未到期跳过。
     * - [forceAllConfigured]=true：对所有配置了间隔的项强制拉取并上传。
     *
     * syncPolicy 中没有间隔的类型一律跳过。
     */
    suspend fun syncConfiguredHistory(deviceId: String, forceAllConfigured: Boolean): HistorySyncBatchResult {
        val normalizedDeviceId = deviceId.trim()
        if (normalizedDeviceId.isBlank()) {
            return HistorySyncBatchResult(
                summary = "历史同步跳过：无 deviceId",
                uploadedCount = 0,
                succeededQueries = emptyList(),
                failedQueries = emptyList(),
            )
        }
        // A disconnected watch returns an empty result before the config is fetched, so no HTTP is
        // spent while offline.
        if (!UteWatchRequestClient.isConnected()) {
            return HistorySyncBatchResult(
                summary = "设备已断开，历史同步暂停",
                uploadedCount = 0,
                succeededQueries = emptyList(),
                failedQueries = emptyList(),
            )
        }
        // 优先用缓存：getReportConfig 内部校验有效期，过期才走 HTTP
        val reportConfig = getReportConfig(normalizedDeviceId)
        // Keys are trimmed and uppercased with the root locale; entries with a blank type or
        // non-positive interval are dropped, and for duplicate types the last entry wins.
        val intervalByDataFrom = reportConfig?.syncPolicy
            .orEmpty()
            .filter { it.messageType.isNotBlank() && it.intervalSec > 0L }
            .associate { it.messageType.trim().uppercase(Locale.ROOT) to it.intervalSec }

        val nowSec = System.currentTimeMillis() / 1000L
        val queriesToRun = mutableListOf<UteWatchHistoryQuery>()

        fun lastSyncSec(query: UteWatchHistoryQuery): Long =
            UteWatchRequestClient.historyLastSyncSec(normalizedDeviceId, query.dataFrom())

        for (query in UteWatchHistoryClient.availableQueries()) {
            val dataFrom = query.dataFrom()
            // The lookup uses dataFrom() unchanged, so it matches only when that value already
            // equals the trimmed uppercase key.
            val intervalSec = intervalByDataFrom[dataFrom] ?: 0L
            if (intervalSec <= 0L) {
                // 没有给出节奏即跳过
                Log.i(TAG, "skip auto history query=${query.id} type=$dataFrom (no interval)")
                continue
            }

            // Forced mode still respects the interval filter above; it only skips the elapsed-time
            // check.
            if (forceAllConfigured) {
                queriesToRun += query
                continue
            }

            // A last value of 0 or less is treated as never synced and always runs. Example:
            // interval 3600, last = now - 1800 gives elapsed 1800 < 3600, so the query is skipped
            // with remain 1800s.
            val last = lastSyncSec(query)
            val elapsed = nowSec - last
            if (last > 0L && elapsed < intervalSec) {
                Log.i(
                    TAG,
                    "skip auto history query=${query.id} type=$dataFrom " +
                        "last=$last interval=$intervalSec remain=${intervalSec - elapsed}s",
                )
                continue
            }
            queriesToRun += query
        }

        // The count in the summary is the number of configured types, not of queries available on
        // the watch.
        if (queriesToRun.isEmpty()) {
            val summary =
                "历史同步（${if (forceAllConfigured) "全量" else "到期"}）：" +
                    "无可同步项（配置 ${intervalByDataFrom.size} 类）"
            Log.i(TAG, summary)
            return HistorySyncBatchResult(summary, 0, emptyList(), emptyList())
        }

        return syncHistoryQueries(
            deviceId = normalizedDeviceId,
            queries = queriesToRun,
            modeLabel = if (forceAllConfigured) "全量" else "到期",
        )
    }

    suspend fun syncHistoryQueries(
        deviceId: String,
        queries: List<UteWatchHistoryQuery>,
        modeLabel: String = "指定",
    ): HistorySyncBatchResult {
        if (queries.isEmpty()) {
            return HistorySyncBatchResult(
                summary = "历史同步（$modeLabel）：空列表",
                uploadedCount = 0,
                succeededQueries = emptyList(),
                failedQueries = emptyList(),
            )
        }
        // The flag lives in the companion object, so it is shared by every repository instance; a
        // second batch anywhere returns "in progress" at once instead of waiting.
        if (!historySyncInFlight.compareAndSet(false, true)) {
            return HistorySyncBatchResult(
                summary = "历史同步进行中",
                uploadedCount = 0,
                succeededQueries = emptyList(),
                failedQueries = emptyList(),
            )
        }
        // The finally block resets the flag even when the batch throws or is cancelled, so later
        // syncs are not locked out.
        return try {
            withContext(Dispatchers.IO) {
                // Watermarks are loaded once for the batch; uploads made by earlier queries do not
                // move the ranges of later ones.
                val watermarks = loadWatermarkMap(deviceId)
                var successCount = 0
                val failedQueries = mutableListOf<UteWatchHistoryQuery>()
                for (query in queries) {
                    if (syncOneHistoryQuery(query, deviceId, watermarks)) {
                        successCount++
                    } else {
                        failedQueries += query
                    }
                }
                val summary = "历史同步（$modeLabel）：成功 $successCount，失败 ${failedQueries.size}"
                Log.i(TAG, summary)
                // Succeeded queries are derived by equality against the failed list, so a query
                // listed twice and failing once is excluded from both its entries.
                HistorySyncBatchResult(summary, successCount, queries.filterNot { it in failedQueries }, failedQueries)
            }
        } finally {
            historySyncInFlight.set(false)
        }
    }

    /**
     * 拉取单项历史（水位 delta；不上传）。
     */
    suspend fun pullHistoryByWatermark(
        query: UteWatchHistoryQuery,
        deviceId: String?,
    ): UteWatchHistoryResult {
        // Same range selection as syncOneHistoryQuery; a missing watermark is passed to
        // rangeFromWatermark as 0.
        val watermarks = loadWatermarkMap(deviceId)
        val range =
            if (query.supportsTimeRange) {
                val dataFrom = query.dataFrom()
                // The watermark is looked up by dataFrom() as is, while loadWatermarkMap keys are
                // the server strings without trimming or uppercasing.
                UteWatchHistoryClient.rangeFromWatermark(watermarks[dataFrom] ?: 0L)
            } else {
                null
            }
        // Queries without time-range support are pulled with a null range.
        Log.i(TAG, "pullByWatermark query=${query.id} dataFrom=${query.dataFrom()} syncedAt=${watermarks[query.dataFrom()] ?: 0L} range=$range")
        return UteWatchHistoryClient.pull(query, range)
    }

    internal suspend fun syncOneHistoryQuery(
        query: UteWatchHistoryQuery,
        deviceId: String?,
        watermarks: Map<String, Long>,
    ): Boolean {
        val range =
            if (query.supportsTimeRange) {
                val dataFrom = query.dataFrom()
                UteWatchHistoryClient.rangeFromWatermark(watermarks[dataFrom] ?: 0L)
            } else {
                null
            }
        Log.i(TAG, "pull query=${query.id} dataFrom=${query.dataFrom()} syncedAt=${watermarks[query.dataFrom()] ?: 0L} range=$range")
        val result = UteWatchHistoryClient.pull(query, range)
        // A failed pull returns false before any upload, so nothing is queued for it.
        if (!result.success) {
            Log.w(TAG, "pull failed query=${query.id} err=${result.errorMessage}")
            return false
        }
        // Without a deviceId the pull counts as success even though nothing is uploaded.
        if (deviceId.isNullOrBlank()) {
            Log.i(TAG, "pull ok query=${query.id} skip upload (unbound)")
            return true
        }
        // Success here means the queued entry was confirmed by flush; an unconfirmed entry stays
        // queued but the query is reported as failed.
        return uploadHistory(deviceId, result).fold(
            onSuccess = {
                Log.i(TAG, "upload ok query=${query.id}")
                true
            },
            onFailure = { err ->
                Log.w(TAG, "upload failed query=${query.id} err=${err.message}")
                false
            },
        )
    }

    internal suspend fun loadWatermarkMap(deviceId: String?): Map<String, Long> {
        // Returns an empty map for a missing id or a failed request, so every query falls back to
        // the watermark 0 path; duplicate dataFrom entries keep the last one.
        if (deviceId.isNullOrBlank()) return emptyMap<String, Long>()
        return runCatching {
            wearableApi.getSyncTimes(deviceId).items
                .filter { it.dataFrom.isNotBlank() }
                .associate { it.dataFrom to it.syncedAt }
        }.onFailure {
            Log.w(TAG, "getSyncTimes failed deviceId=$deviceId, fallback default lookback", it)
        }.getOrNull() ?: emptyMap()
    }

    /** 拉取 sync-times，按 dataFrom（大写）整理为图表用的水位信息。 */
    suspend fun loadChartSyncTimes(deviceId: String): Map<String, BraceletMetricSyncInfo> {
        return runCatching {
            wearableApi.getSyncTimes(deviceId).items
                .filter { it.dataFrom.isNotBlank() }
                .associate { dto ->
                    val syncedAt =
                        when {
                            // latestDataTime is preferred; otherwise syncedAt is shifted back one
                            // second, e.g. syncedAt 1000 becomes 999, while values of 0 or 1 are
                            // kept as they are.
                            dto.latestDataTime > 0L -> dto.latestDataTime
                            dto.syncedAt > 1L -> dto.syncedAt - 1L
                            else -> dto.syncedAt
                        }
                    // Keys are trimmed and uppercased with Locale.US, unlike loadWatermarkMap
                    // which keeps server keys unchanged.
                    dto.dataFrom.trim().uppercase(Locale.US) to
                        BraceletMetricSyncInfo(latestDataTimeSec = syncedAt, updateAtSec = dto.updateAt)
                }
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            Log.w(TAG, "getSyncTimes for charts failed deviceId=$deviceId", error)
            emptyMap()
        }
    }

    /**
     * 解析绑定 deviceId：有连接 mac 优先按 mac 匹配，否则取首条带 deviceId 的项。
     * 先查缓存列表，未命中再重新拉取。
     */
    internal suspend fun resolveBoundDeviceId(connectedMac: String): String? {
        // The mac match trims the stored mac but not connectedMac, and ignores case; without a
        // match it falls back to the first entry that has a deviceId.
        fun pick(devices: List<WearableDeviceInfoDto>): String? =
            devices.firstOrNull { e ->
                connectedMac.isNotBlank() && e.mac.trim().equals(connectedMac, ignoreCase = true) &&
                    !e.deviceId.isNullOrBlank()
            }?.deviceId?.trim()
                ?: devices.firstOrNull { !it.deviceId.isNullOrBlank() }?.deviceId?.trim()

        val cached = cachedBoundList.get()
        if (cached.isNotEmpty()) {
            // A non-empty cache without any usable deviceId falls through to a fresh listing
            // instead of returning null.
            pick(cached)?.let { return it }
        }
        // A listing failure is treated as an empty list, giving null.
        val devices = listBoundDevices().getOrElse { emptyList() }
        if (devices.isEmpty()) return null
        return pick(devices)
    }

    // ------------------------------------------------------------------
    // 分项图表（只读，不上传）
    // ------------------------------------------------------------------

    suspend fun loadChartSeries(
        deviceId: String,
        metric: BraceletChartMetric,
        grain: BraceletChartGrain,
        sleepDate: String = "",
    ): Result<BraceletChartSeries> =
        withContext(Dispatchers.IO) {
            // Any Exception from the loaders becomes a failed Result, while cancellation is
            // rethrown so it is not reported as a chart error.
            try {
                Result.success(loadChartSeriesOrThrow(deviceId, metric, grain, sleepDate))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    private suspend fun loadChartSeriesOrThrow(
        deviceId: String,
        metric: BraceletChartMetric,
        grain: BraceletChartGrain,
        sleepDate: String,
    ): BraceletChartSeries {
        // Both dates come from the device's default calendar; six days back plus today spans seven
        // days inclusive.
        val today = localDateString(0)
        val sevenAgo = localDateString(6)
        // Metrics without hourly support are always loaded daily, even when HOURLY was requested.
        val effectiveGrain =
            if (metric.supportsHourly) grain else BraceletChartGrain.DAILY
        return when (metric) {
            BraceletChartMetric.SLEEP -> {
                // A blank sleepDate means today, and sleep always covers a single date.
                val date = sleepDate.ifBlank { today }
                loadSleepChart(deviceId, date)
            }
            BraceletChartMetric.WORKOUT -> {
                val rows = wearableApi.getWearableWorkoutDaily(deviceId, sevenAgo, today).items
                BraceletChartSeries(
                    points =
                        rows.map { row ->
                            val durations = row.metrics.map { it.durationSec / 60.0 }.filter { it > 0.0 }
                            BraceletChartPoint(
                                label = shortDateLabel(row.date),
                                avg = durations.averageOrZero(),
                                min = durations.minOrNull() ?: 0.0,
                                max = durations.maxOrNull() ?: 0.0,
                                sampleCount = row.count,
                                hasRange = true,
                            )
                        },
                    rangeLabel = "$sevenAgo ~ $today",
                )
            }
            else -> {
                // Hourly data covers today only, and its range label is the single date.
                if (effectiveGrain == BraceletChartGrain.HOURLY) {
                    val rows = wearableApi.getWearableMetricHourly(metric.path, deviceId, today).items
                    BraceletChartSeries(
                        points = rows.map { row -> row.toChartPoint(metric, effectiveGrain) },
                        rangeLabel = today,
                    )
                } else {
                    val rows = wearableApi.getWearableMetricDaily(metric.path, deviceId, sevenAgo, today).items
                    BraceletChartSeries(
                        points = rows.map { row -> row.toChartPoint(metric, effectiveGrain) },
                        rangeLabel = "$sevenAgo ~ $today",
                    )
                }
            }
        }
    }

    private fun WearableMetricBucketDto.toChartPoint(
        metric: BraceletChartMetric,
        grain: BraceletChartGrain,
    ): BraceletChartPoint {
        // Hourly labels use the bucket hour, daily labels the MM-DD part of the date.
        val label = if (grain == BraceletChartGrain.HOURLY) "${hour}时" else shortDateLabel(date)
        // Missing metrics give a zero range with hasRange false, so the point still appears with
        // zero values.
        val range = metrics?.statRangeOf(metric)
            ?: BraceletStatRange(0.0, 0.0, 0.0, false)
        return BraceletChartPoint(
            label = label,
            avg = range.avg,
            min = range.min,
            max = range.max,
            sampleCount = count,
            hasRange = range.hasRange,
        )
    }

    /**
     * Guards against an empty list, where average() would return NaN.
     */
    private fun List<Double>.averageOrZero(): Double =
        if (isEmpty()) 0.0 else average()

    private suspend fun loadSleepChart(deviceId: String, date: String): BraceletChartSeries {
        val days = wearableApi.getWearableSleepDaily(deviceId, date, date).items
        // Snooze sessions are dropped before segments and totals are built, so they affect
        // neither.
        val sessions = days.flatMap { it.sessions }.filter { !it.isSnooze }
        val segments =
            sessions.flatMap { session ->
                session.metrics.mapNotNull { row -> row.toSleepSegment() }
            }.sortedBy { it.startSec }
        // Session bounds are preferred, ignoring non-positive values; segment bounds are the
        // fallback, then 0.
        val sleepStartSec = sessions.map { it.start }.filter { it > 0 }.minOrNull()
            ?: segments.minOfOrNull { it.startSec } ?: 0L
        val sleepEndSec = sessions.map { it.end }.filter { it > 0 }.maxOrNull()
            ?: segments.maxOfOrNull { it.endSec } ?: 0L
        // Session totals win when positive; otherwise the stage is summed from segments, e.g.
        // session awake 0 with segments of 3 and 7 minutes gives 10.
        val awakeMin = sessions.sumOf { it.awakeMin }.toDouble().let { sum ->
            if (sum > 0) sum else segments.filter { it.stage == BraceletSleepStage.AWAKE }.sumOf { it.durationMin }
        }
        val deepMin = sessions.sumOf { it.deepMin }.toDouble().let { sum ->
            if (sum > 0) sum else segments.filter { it.stage == BraceletSleepStage.DEEP }.sumOf { it.durationMin }
        }
        val lightMin = sessions.sumOf { it.lightMin }.toDouble().let { sum ->
            if (sum > 0) sum else segments.filter { it.stage == BraceletSleepStage.LIGHT }.sumOf { it.durationMin }
        }
        val remMin = sessions.sumOf { it.remMin }.toDouble().let { sum ->
            if (sum > 0) sum else segments.filter { it.stage == BraceletSleepStage.REM }.sumOf { it.durationMin }
        }
        val detail =
            BraceletSleepDayDetail(
                date = date,
                startSec = sleepStartSec,
                endSec = sleepEndSec,
                awakeMin = awakeMin,
                deepMin = deepMin,
                lightMin = lightMin,
                remMin = remMin,
                segments = segments,
            ).takeIf { it.hasSample }
        // detail is null when hasSample rejects it, so callers get a series with no sleep day.
        return BraceletChartSeries(rangeLabel = date, sleepDay = detail)
    }

    /** 无法识别阶段、起点无效或时长为 0 的分段丢弃；缺结束时间时按时长补齐。 */
    private fun WearableSleepSegmentDto.toSleepSegment(): BraceletSleepSegment? {
        // An unknown stage drops the segment before any time checks.
        val stage = parseSleepStage(sleepType) ?: return null
        // An end not after start is clamped to start, so it never goes negative.
        val endSec = if (end > start) end else start
        // A positive durationMin wins; otherwise minutes come from the times, e.g. start 1000, end
        // 1600 gives 10.0.
        val minutes =
            if (durationMin > 0) durationMin.toDouble() else (endSec - start).coerceAtLeast(0L) / 60.0
        if (start <= 0L || minutes <= 0.0) return null
        // When the end was clamped, it is rebuilt from minutes: start 1000, end 0, durationMin 5
        // gives end 1300.
        return BraceletSleepSegment(
            start,
            if (endSec <= start) start + (60 * minutes).toLong() else endSec,
            minutes,
            stage,
        )
    }

    /**
     * Matching ignores case and surrounding spaces; any other value returns null and drops the
     * segment.
     */
    private fun parseSleepStage(raw: String): BraceletSleepStage? =
        when (raw.trim().uppercase(Locale.US)) {
            "DEEP" -> BraceletSleepStage.DEEP
            "LIGHT" -> BraceletSleepStage.LIGHT
            "REM" -> BraceletSleepStage.REM
            "AWAKE" -> BraceletSleepStage.AWAKE
            else -> null
        }

    private fun localDateString(daysAgo: Int): String {
        val calendar = Calendar.getInstance()
        // Subtracting days through Calendar rolls months and years over correctly.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        // Calendar months start at 0, hence the +1; output is zero-padded as yyyy-MM-dd.
        return String.format(
            Locale.US,
            "%04d-%02d-%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
        )
    }

    private fun shortDateLabel(date: String): String {
        // A YYYY-MM-DD string becomes MM-DD; any other shape is returned unchanged.
        val parts = date.split("-")
        return if (parts.size == 3) "${parts[1]}-${parts[2]}" else date
    }

    companion object {
        private const val TAG = "BraceletHistorySync"
        /** 睡眠仅拉当天；其它 path 拉最近 7 天（含今天）。 */
        private const val DAILY_RANGE_DAYS = 7
        private const val REPORT_CONFIG_TAG = "BraceletReportConfig"
        private const val DEVICE_UPDATE_TAG = "BraceletDeviceUpdate"
        private val historySyncInFlight = AtomicBoolean(false)
    }
}
