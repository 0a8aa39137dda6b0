/*
 * Start and stop commands for heart and temperature measurement, each with an id and a label.
 */
package com.belleria.core.utewatch

enum class UteWatchMeasureAction(val id: String, val label: String) {
    HEART_START("heart_start", "开始心跳测量"),
    HEART_STOP("heart_stop", "停止心跳测量"),
    TEMP_START("temp_start", "开始体温测量"),
    TEMP_STOP("temp_stop", "停止体温测量")
}
