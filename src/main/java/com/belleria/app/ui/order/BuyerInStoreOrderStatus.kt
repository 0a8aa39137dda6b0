/*
 * Pairs each order status with its wire value and display label.
 */
package com.belleria.app.ui.order

enum class BuyerInStoreOrderStatus(val value: String, val label: String) {
    WaitPay("WAIT_PAY", "待支付"),
    WaitVerify("WAIT_VERIFY", "待核销"),
    Verified("VERIFIED", "已核销"),
    Cancelled("CANCELLED", "已取消"),
}
