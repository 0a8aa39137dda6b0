/*
 * Shortens counts for display using the 万 (ten thousand) unit.
 */
package com.belleria.feature.profile.ui

/** 负数按 0 处理；≥1万 → x.x万 / x万（≥10万去小数，如 12万） */
object StatsNumberFormat {
    fun short(value: Int): String {
        val v = if (value < 0) 0 else value
        if (v < 10000) return v.toString()
        if (v < 100000) {
            // For example, 12345 becomes 1.2万; the default locale sets the decimal mark.
            return String.format("%.1f万", v / 10000.0)
        }
        // Integer division drops the remainder, so 125000 becomes 12万.
        return "${v / 10000}万"
    }
}
