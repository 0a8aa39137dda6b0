/*
 * Holds one order's detail as an immutable value: identifiers, a numeric and text status, monetary
 * amounts, consignee and address data, store data, product lines and Boolean flags for which order
 * actions to offer. It has no behaviour of its own beyond the equality, hashing and copy that a
 * data class provides.
 */
package com.belleria.core.network.gateway

/**
 * The order ID and number, plus the showPay, showCancel and showModifyConsignee flags, have no
 * defaults and must be given. Other action flags default to false, and products defaults to an
 * empty list rather than null. Amounts stay as strings, so no number parsing happens here.
 */
data class OrderDetailGatewayItem(
    val orderId: String,
    val orderNo: String,
    val consigneeId: String?,
    val vendorMemberId: String? = null,
    val outerStatus: Int?,
    val statusText: String?,
    val productAmount: String? = null,
    val freight: String? = null,
    val couponAmount: String? = null,
    val promotionAmount: String? = null,
    val memberDiscount: String? = null,
    val pointAmount: String? = null,
    val totalAmount: String?,
    val payChannelName: String?,
    val createTime: String?,
    val buyerRemark: String? = null,
    val payTime: String? = null,
    val showPay: Boolean,
    val showCancel: Boolean,
    val consignee: String?,
    val phone: String?,
    val areaName: String?,
    val address: String?,
    val deliverTime: String?,
    val receiptTime: String?,
    val showModifyConsignee: Boolean,
    val showReceive: Boolean = false,
    val showComment: Boolean = false,
    val showAfterSales: Boolean = false,
    val showDelete: Boolean = false,
    val showBuyAgain: Boolean = false,
    val showInvoice: Boolean = false,
    val orderAutoCanceledAt: String? = null,
    val storeId: String? = null,
    val storeName: String? = null,
    val storeLogo: String? = null,
    val invoiceId: String? = null,
    val products: List<OrderProductGatewayItem> = emptyList(),
    val receiveBatchNo: Int? = null,
)
