/*
 * Lists the four sleep stages, each carrying a fixed display label.
 */
package com.belleria.feature.bracelet.chart

enum class BraceletSleepStage(val label: String) {
    AWAKE("清醒"),
    DEEP("深睡"),
    LIGHT("浅睡"),
    REM("REM")
}
