/*
 * Holds one order's detail as an immutable value: ids, status, amounts, consignee, logistics and
 * flags for which actions apply.
 */
package com.belleria.feature.order

/**
 * Fields from storeLogo on have defaults, so callers may omit them; products is then empty and
 * those flags false.
 */
data class OrderDetail(
    val orderId: String,
    val orderNo: String,
    val consigneeId: String?,
    val outerStatus: Int?,
    val statusText: String?,
    val totalAmount: String?,
    val payChannelName: String?,
    val createTime: String?,
    val showPay: Boolean,
    val showCancel: Boolean,
    val consignee: String?,
    val phone: String?,
    val areaName: String?,
    val address: String?,
    val deliverTime: String?,
    val receiptTime: String?,
    val logisticsContext: String?,
    val logisticsTime: String?,
    val showModifyConsignee: Boolean,
    val storeLogo: String? = null,
    val storeName: String? = null,
    val products: List<OrderProduct> = emptyList(),
    val showInvoice: Boolean = false,
    val showComment: Boolean = false,
    val showBuyAgain: Boolean = false,
    val productAmount: String? = null,
    val freight: String? = null
)
