/*
 * Holds one in-store order as a flat, immutable record. Every field is a String except the status
 * enum and the three Boolean action flags, and statusText is stored as its own field, apart from
 * status.
 */
package com.belleria.app.ui.order

/**
 * Nothing here ties canCancel, canPay or canComment to status, so each must be set explicitly when
 * an instance is built.
 */
data class BuyerInStoreOrderDetailData(
    val orderId: String,
    val orderNo: String,
    val storeName: String,
    val status: BuyerInStoreOrderStatus,
    val statusText: String,
    val totalAmount: String,
    val productName: String,
    val productImageUrl: String,
    val payMethod: String,
    val orderTime: String,
    val verifyTime: String,
    val cancelTime: String,
    val storeAddress: String,
    val storePhone: String,
    val pickupCode: String,
    val qrCodeUrl: String,
    val autoCancelAt: String,
    val originalAmount: String,
    val discountAmount: String,
    val noteText: String,
    val canCancel: Boolean,
    val canPay: Boolean,
    val canComment: Boolean
)
