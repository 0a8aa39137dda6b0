/*
 * Holds one order as a flat record: status code with its text, amount as a string, store, a set of
 * Boolean display flags, and its product lines.
 */
package com.belleria.app.repo

/**
 * Invoice id and auto-cancel time may be null, and products default to an empty list when omitted.
 */
data class OrderItem(
    val id: String,
    val orderNo: String,
    val outerStatus: Int,
    val statusText: String,
    val totalAmount: String,
    val storeName: String,
    val storeLogo: String,
    val showPay: Boolean,
    val showCancel: Boolean,
    val showReceive: Boolean,
    val showComment: Boolean,
    val showAfterSales: Boolean,
    val showDelete: Boolean,
    val showBuyAgain: Boolean,
    val showInvoice: Boolean,
    val invoiceId: String?,
    val orderAutoCanceledAt: String?,
    val products: List<OrderProductItem> = emptyList(),
)
