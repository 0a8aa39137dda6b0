/*
 * Lists date-range filter choices, each pairing a string key with a Chinese display label.
 */
package com.belleria.feature.profile.ui.member

private enum class AdditionalFilter(val key: String, val label: String) {
    TODAY("today", "今日"),
    YESTERDAY("yesterday", "昨日"),
    CURRENT_MONTH("currentMonth", "本月"),
    LAST_MONTH("lastMonth", "上月"),
    CUSTOM("custom", "自定义")
}
