package com.belleria.feature.onboarding

/**
 * 服务端向导阶段（snake_case wire）。
 *
 * Summary:
 * - `none`：未开始；`in_progress`：进行中；`completed`：已完成。
 */
enum class WizardStatus(val wireValue: String) {
    NONE("none"),
    IN_PROGRESS("in_progress"),
    /**
     * Each wireValue must stay unique, because fromWire returns the first match.
     */
    COMPLETED("completed");

    /**
     * Matching is exact and case-sensitive, so "Completed" or " none" fall back to NONE.
     */
    companion object {
        // 未知的 wire 值按 NONE 处理
        fun fromWire(value: String): WizardStatus =
            entries.firstOrNull { it.wireValue == value } ?: NONE
    }
}
