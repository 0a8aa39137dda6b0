/*
 * Lists the chartable metrics. Each one carries a display label, a unit, a request path segment,
 * whether hourly grain is allowed, an optional value hint, and a sync-source key that is used to
 * look up its last sync time.
 */
package com.belleria.feature.bracelet.chart

enum class BraceletChartMetric(
    val label: String,
    val unit: String,
    val path: String,
    val supportsHourly: Boolean,
    val valueHint: String = "",
    val syncDataFrom: String,
) {
    HEART_RATE("心率", "bpm", "heart-rate", true, syncDataFrom = "HISTORY_FITNESS"),
    HRV("HRV", "ms", "hrv", true, syncDataFrom = "HISTORY_FITNESS"),
    SPO2("血氧", "%", "spo2", true, syncDataFrom = "HISTORY_FITNESS"),
    ACTIVITY("活动", "步", "activity", true, valueHint = "步数", syncDataFrom = "HISTORY_FITNESS"),
    STRESS("压力", "", "stress", true, syncDataFrom = "HISTORY_STRESS"),
    MOOD("情绪", "", "mood", true, syncDataFrom = "HISTORY_FITNESS"),
    TEMPERATURE("体温", "°C", "temperature", true, syncDataFrom = "HISTORY_TEMPERATURE"),
    BLOOD_PRESSURE("血压", "mmHg", "blood-pressure", true, valueHint = "收缩压", syncDataFrom = "HISTORY_FITNESS"),
    /**
     * SLEEP and WORKOUT are daily-only, so the view model forces DAILY grain when either is
     * selected.
     */
    SLEEP("睡眠", "分钟", "sleep", false, valueHint = "分期", syncDataFrom = "HISTORY_SLEEP"),
    WORKOUT("运动", "分钟", "workout", false, valueHint = "时长", syncDataFrom = "HISTORY_WORKOUT"),
}
