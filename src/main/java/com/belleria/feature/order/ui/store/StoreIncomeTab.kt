/*
 * Ties each income tab position to its display title and settlement status code, which does not
 * follow tab order (Pending 0→2, Settled 1→1).
 */
package com.belleria.feature.order.ui.store

enum class StoreIncomeTab(val index: Int, val title: String, val settlementStatus: Int) {
    Pending(0, "待结算", 2),
    Settled(1, "已结算", 1),
    ;

    companion object {
        /**
         * Unknown positions such as 7 fall back to Pending.
         */
        fun fromIndex(index: Int): StoreIncomeTab = entries.firstOrNull { it.index == index } ?: Pending
    }
}
