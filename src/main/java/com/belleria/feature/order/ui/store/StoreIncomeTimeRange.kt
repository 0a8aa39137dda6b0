/*
 * Ties each time-range selector position to its title and apiValue, which is always one above the
 * index (Today 0→1, Month 2→3).
 */
package com.belleria.feature.order.ui.store

enum class StoreIncomeTimeRange(val index: Int, val title: String, val apiValue: Int) {
    Today(0, "今日", 1),
    Week(1, "本周", 2),
    Month(2, "本月", 3),
    ;

    companion object {
        /**
         * Positions with no match, such as 3 or -1, fall back to Today.
         */
        fun fromIndex(index: Int): StoreIncomeTimeRange = entries.firstOrNull { it.index == index } ?: Today
    }
}
