/*
 * Store order statuses, each pairing a code string with a display label.
 */
package com.belleria.app.ui.order

enum class StoreOrderStatus(val value: String, val label: String) {
    WaitVerify("WAIT_VERIFY", "待核销"),
    Verified("VERIFIED", "已核销"),
    Cancelled("CANCELLED", "已取消")
}
