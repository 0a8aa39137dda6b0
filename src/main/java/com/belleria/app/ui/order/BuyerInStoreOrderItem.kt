/*
 * Holds one buyer in-store order as plain values for the list, plus a product label built from
 * them.
 */
package com.belleria.app.ui.order

data class BuyerInStoreOrderItem(
    val id: String,
    val orderNo: String,
    val status: BuyerInStoreOrderStatus,
    val statusText: String,
    val storeName: String,
    val productName: String,
    val quantity: Int,
    val productImageUrl: String,
    val totalAmount: String,
    val orderTime: String,
    val statusTime: String,
    val autoCancelAt: String,
    val remainingTimeSeconds: Int,
) {
    /**
     * The count is appended only when it is positive: "Tea" with quantity 2 shows "Tea × 2", while
     * quantity 0 shows just "Tea".
     */
    val displayProductName: String
        get() = if (quantity > 0) {
            "$productName × $quantity"
        } else {
            productName
        }
}
