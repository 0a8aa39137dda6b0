/*
 * Catalogue of the watch history queries. Each constant carries an id, a Chinese label,
 * description text naming the call it uses, and whether it takes a start/end range; MOTION_SUMMARY
 * and TEMPERATURE do not. dataFrom gives each query the source tag used for it.
 */
package com.belleria.core.utewatch

enum class UteWatchHistoryQuery(
    val id: String,
    val label: String,
    val description: String,
    val supportsTimeRange: Boolean = true
) {
    MOTION_SUMMARY("motion_summary", "当日运动摘要", "getMotionSummaryData()", supportsTimeRange = false),
    FITNESS_7D("fitness_7d", "健身历史", "syncFitnessHistoryData(start,end) · 步数/心率/血氧/HRV(paiData)等"),
    SLEEP_7D("sleep_7d", "睡眠历史", "syncSleepHistoryData(start,end)"),
    STRESS_7D("stress_7d", "压力历史", "syncStressHistoryData(start,end)"),
    WORKOUT_7D("workout_7d", "多运动历史", "syncWorkoutHistoryData(start,end)"),
    TEMPERATURE("temperature", "体温历史", "syncTemperatureHistoryData()", supportsTimeRange = false),
    RECORD_LIST("record_list", "运动记录列表", "getRecordList(RecordRequest)"),
    WARNING_7D("warning_7d", "告警事件", "getWarningEvent(WarningEventRequest)");

    fun dataFrom(): String = when (this) {
        MOTION_SUMMARY -> "MOTION_SUMMARY"
        FITNESS_7D -> "HISTORY_FITNESS"
        SLEEP_7D -> "HISTORY_SLEEP"
        STRESS_7D -> "HISTORY_STRESS"
        // Workout history and the record list share one source tag, so the tag alone does not tell
        // them apart.
        WORKOUT_7D, RECORD_LIST -> "HISTORY_WORKOUT"
        TEMPERATURE -> "HISTORY_TEMPERATURE"
        WARNING_7D -> "HISTORY_WARNING"
    }
}
