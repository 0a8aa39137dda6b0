/*
 * Holds one order's detail as Moshi decodes it from JSON, grouping status, price breakdown,
 * payment and timing text, consignee and store data, a set of show* boolean flags, and nested
 * product and delivery lists into one immutable value.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderDetailData(
    // 基础信息
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "orderStatus") val orderStatus: Int? = null,
    @Json(name = "consigneeId") val consigneeId: Any? = null,
    @Json(name = "vendorMemberId") val vendorMemberId: Any? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusName") val outerStatusName: String? = null,
    // 价格信息
    @Json(name = "productAmount") val productAmount: Any? = null,
    @Json(name = "freight") val freight: Any? = null,
    @Json(name = "couponAmount") val couponAmount: Any? = null,
    @Json(name = "promotionAmount") val promotionAmount: Any? = null,
    @Json(name = "memberDiscount") val memberDiscount: Any? = null,
    @Json(name = "pointAmount") val pointAmount: Any? = null,
    @Json(name = "totalAmount") val totalAmount: Any? = null,
    @Json(name = "payChannelName") val payChannelName: String? = null,
    @Json(name = "createTime") val createTime: String? = null,
    @Json(name = "buyerRemark") val buyerRemark: String? = null,
    @Json(name = "payTime") val payTime: String? = null,
    @Json(name = "showPay") val showPay: Boolean? = null,
    @Json(name = "showCancel") val showCancel: Boolean? = null,
    // 收货信息
    @Json(name = "consignee") val consignee: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "areaName") val areaName: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "deliverTime") val deliverTime: String? = null,
    @Json(name = "receiptTime") val receiptTime: String? = null,
    @Json(name = "showModifyConsignee") val showModifyConsignee: Boolean? = null,
    @Json(name = "showReceive") val showReceive: Boolean? = null,
    @Json(name = "showComment") val showComment: Boolean? = null,
    @Json(name = "showAfterSales") val showAfterSales: Boolean? = null,
    @Json(name = "showDelete") val showDelete: Boolean? = null,
    @Json(name = "showBuyAgain") val showBuyAgain: Boolean? = null,
    @Json(name = "showInvoice") val showInvoice: Boolean? = null,
    @Json(name = "orderAutoCanceledAt") val orderAutoCanceledAt: String? = null,
    @Json(name = "storeId") val storeId: Any? = null,
    @Json(name = "storeName") val storeName: String? = null,
    @Json(name = "storeLogo") val storeLogo: String? = null,
    @Json(name = "invoiceId") val invoiceId: Any? = null,
    // 商品列表
    @Json(name = "products") val products: List<OrderProductData>? = null,
    @Json(name = "deliveries") val deliveries: List<OrderDeliveryData>? = null
)
