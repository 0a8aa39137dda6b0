package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 支付详情 */
data class OrderPaymentDetailResp(
    @Json(name = "tag") val tag: Int? = null,
    @Json(name = "paymentId") val paymentId: Long? = null,
    @Json(name = "payTime") val payTime: String? = null,
    @Json(name = "showPay") val showPay: Boolean? = null,
    @Json(name = "fundMode") val fundMode: Int? = null,
    @Json(name = "batchNo") val batchNo: Int? = null,
    @Json(name = "payType") val payType: Int? = null,
    @Json(name = "payTypeName") val payTypeName: String? = null,
    @Json(name = "payChannel") val payChannel: Int? = null,
    @Json(name = "payChannelName") val payChannelName: String? = null,
    @Json(name = "payNode") val payNode: String? = null,
    @Json(name = "innerStatus") val innerStatus: Int? = null,
    @Json(name = "innerStatusName") val innerStatusName: String? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusName") val outerStatusName: String? = null,
    @Json(name = "payRate") val payRate: String? = null,
    @Json(name = "payAmount") val payAmount: String? = null,
    @Json(name = "vouchers") val vouchers: List<String>? = null
)
