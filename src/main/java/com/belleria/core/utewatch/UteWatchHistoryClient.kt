/*
 * Pulls one kind of historical data from the connected watch and wraps each attempt in a
 * UteWatchHistoryResult that keeps the JSON request parameters and the raw JSON response. pull
 * takes a range from the caller or from rangeFromWatermark, picks the SDK call that matches the
 * query, and passes the SDK return value to result, which serializes it and decides success. A
 * missing connection or any thrown exception becomes a failed result rather than escaping the
 * method.
 */
package com.belleria.core.utewatch

import com.google.gson.Gson
import com.yc.nadalsdk.bean.RecordRequest
import com.yc.nadalsdk.bean.WarningEventRequest
import com.yc.nadalsdk.utils.open.CalendarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * UTE SDK 历史数据拉取客户端。
 *
 * 每次查询记录出入参与设备返回（[UteWatchHistoryResult]）。
 */
object UteWatchHistoryClient {

    /**
     * 默认回溯窗口（小时）：7 天。
     */
    const val DEFAULT_LOOKBACK_HOURS = 24 * 7

    /**
     * Shared serializer for both the recorded request parameters and the SDK responses.
     */
    private val gson = Gson()

    /**
     * Every query kind, in enum declaration order.
     */
    fun availableQueries(): List<UteWatchHistoryQuery> = UteWatchHistoryQuery.entries

    /**
     * 基于上次同步水位计算拉取区间。
     *
     * 无水位时以 [DEFAULT_LOOKBACK_HOURS] 作为回溯起点。
     */
    fun rangeFromWatermark(syncedAtSec: Long): UteWatchHistoryRange {
        val endSec = CalendarUtils.getSeconds(0)
        val lookbackStart = CalendarUtils.getSeconds(DEFAULT_LOOKBACK_HOURS)
        // A watermark of zero or below means no earlier sync, so the lookback start is used.
        val rawStart = if (syncedAtSec > 0) syncedAtSec else lookbackStart
        // The start is capped at the end, so a watermark later than endSec gives startSec ==
        // endSec rather than an inverted range.
        return UteWatchHistoryRange(startSec = rawStart.coerceAtMost(endSec), endSec = endSec)
    }

    suspend fun pull(
        query: UteWatchHistoryQuery,
        range: UteWatchHistoryRange? = null,
    ): UteWatchHistoryResult = withContext(Dispatchers.IO) {
        // Without a connection no SDK call is made, and the failure result has empty params and
        // response.
        val connection = UteWatchRequestClient.currentConnection()
            ?: return@withContext UteWatchHistoryResult(query, "", false, "", "设备未连接，无法拉取历史数据")
        // A null range is treated as "never synced", which gives the default lookback window.
        val r = range ?: rangeFromWatermark(0L)
        runCatching {
            // The SDK calls take Int seconds, so the Long bounds are narrowed with toInt here.
            val start = r.startSec.toInt()
            val end = r.endSec.toInt()
            when (query) {
                UteWatchHistoryQuery.RECORD_LIST -> {
                    val request = RecordRequest().apply { startTime = start; endTime = end }
                    // The params are read back from the request after apply, so they record what
                    // was actually sent.
                    val params = gson.toJson(mapOf("startTime" to request.startTime, "endTime" to request.endTime))
                    result(query, params, connection.getRecordList(request))
                }

                UteWatchHistoryQuery.FITNESS_7D -> {
                    val params = gson.toJson(mapOf("startTime" to start, "endTime" to end))
                    result(query, params, connection.syncFitnessHistoryData(start, end))
                }

                UteWatchHistoryQuery.TEMPERATURE -> {
                    // This SDK call takes no range, so empty JSON params are recorded.
                    val params = "{}"
                    result(query, params, connection.syncTemperatureHistoryData())
                }

                UteWatchHistoryQuery.STRESS_7D -> {
                    val params = gson.toJson(mapOf("startTime" to start, "endTime" to end))
                    result(query, params, connection.syncStressHistoryData(start, end))
                }

                UteWatchHistoryQuery.WARNING_7D -> {
                    val request = WarningEventRequest().apply { startTime = start; endTime = end }
                    // type is recorded with whatever value WarningEventRequest holds by default,
                    // since it is never set here.
                    val params = gson.toJson(
                        mapOf(
                            "startTime" to request.startTime,
                            "endTime" to request.endTime,
                            "type" to request.type,
                        ),
                    )
                    result(query, params, connection.getWarningEvent(request))
                }

                UteWatchHistoryQuery.SLEEP_7D -> {
                    val params = gson.toJson(mapOf("startTime" to start, "endTime" to end))
                    result(query, params, connection.syncSleepHistoryData(start, end))
                }

                UteWatchHistoryQuery.WORKOUT_7D -> {
                    val params = gson.toJson(mapOf("startTime" to start, "endTime" to end))
                    result(query, params, connection.syncWorkoutHistoryData(start, end))
                }

                UteWatchHistoryQuery.MOTION_SUMMARY -> {
                    val params = "{}"
                    result(query, params, connection.motionSummaryData)
                }
            }
        }.getOrElse { e ->
            UteWatchHistoryResult(query, "", false, "", e.message ?: e.toString())
        }
    }

    private fun result(
        query: UteWatchHistoryQuery,
        requestParams: String,
        response: Any?,
    ): UteWatchHistoryResult {
        // If Gson throws, the response falls back to toString, or to an empty string when the
        // response is null.
        val raw = runCatching { gson.toJson(response) }.getOrElse { response?.toString() ?: "" }
        // 通过反射读取响应的 isSuccess()；读取不到时视为成功
        val success = runCatching {
            // A null response, a missing method or a non-Boolean return all yield null, which then
            // counts as success.
            response?.javaClass?.methods?.find { it.name == "isSuccess" && it.parameterCount == 0 }?.invoke(response) as? Boolean
        }.getOrNull() ?: true
        return UteWatchHistoryResult(
            query = query,
            requestParams = requestParams,
            success = success,
            responseJson = raw,
            errorMessage = if (success) null else "SDK 返回失败，详见 response",
        )
    }
}
