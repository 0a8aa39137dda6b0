/*
 * Carries one store order as preformatted display strings for the order screens.
 */
package com.belleria.app.ui.order

data class StoreOrderUiItem(
    val token: String,
    val orderNo: String,
    val status: StoreOrderStatus,
    val storeName: String,
    val productName: String,
    val totalAmount: String,
    val orderTime: String,
    val verifyTime: String,
    val cancelTime: String,
    val pickupCode: String,
    val storeAddress: String,
    val storePhone: String,
    val originalAmount: String,
    val discountAmount: String,
    val noteText: String,
    val productImageUrl: String = "",
) {
    /**
     * Recomputed on every read, so a copy() with a new status also gets the new label.
     */
    val statusLabel: String
        get() = status.label
}
