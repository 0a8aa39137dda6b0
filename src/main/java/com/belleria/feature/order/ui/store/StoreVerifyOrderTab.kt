/*
 * Defines the list's three tabs, each with a position, a display label and the order status codes
 * it covers.
 */
package com.belleria.feature.order.ui.store

enum class StoreVerifyOrderTab(
    val index: Int,
    val label: String,
    val statusCandidates: List<Int>
) {
    WaitVerify(0, "待核销", listOf(200)),
    Verified(1, "已核销", listOf(1000)),
    Cancelled(2, "已取消", listOf(1002, 1001, 101));

    companion object {
        fun fromIndex(index: Int): StoreVerifyOrderTab {
            // An index with no match falls back to WaitVerify.
            return values().firstOrNull { it.index == index } ?: WaitVerify
        }
    }
}
