/*
 * Lists opened-range filter choices, each with a string key and a Chinese label; unlike
 * AdditionalFilter, it is internal.
 */
package com.belleria.feature.profile.ui.member

internal enum class OpenedRangeFilter(val key: String, val label: String) {
    TODAY("today", "当天"),
    WEEK("week", "一周内"),
    MONTH("month", "当月"),
    HALF_YEAR("halfYear", "半年内"),
    YEAR("year", "一年内"),
    CUSTOM("custom", "自定义")
}
