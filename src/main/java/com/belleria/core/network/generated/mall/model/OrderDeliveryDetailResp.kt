package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * OrderDeliveryDetailResp
 *
 * @param deliverTime  发货时间
 * @param batchNo  第几次发货的订单
 * @param logisticsNo  物流编号
 * @param company  物流公司
 * @param receiptTime  签收时间
 * @param receiveBill  是否回单
 * @param selfCode  内部自提码
 * @param innerStatus  0全部发货，1部分发货，2待发货，3待提货，4待收货，5已收货
 * @param innerStatusName  运单子状态名称
 */
data class OrderDeliveryDetailResp(
    @Json(name = "deliverTime") val deliverTime: String? = null,
    @Json(name = "batchNo") val batchNo: Int? = null,
    @Json(name = "logisticsNo") val logisticsNo: String? = null,
    @Json(name = "company") val company: String? = null,
    @Json(name = "receiptTime") val receiptTime: String? = null,
    @Json(name = "receiveBill") val receiveBill: String? = null,
    @Json(name = "selfCode") val selfCode: String? = null,
    @Json(name = "innerStatus") val innerStatus: Int? = null,
    @Json(name = "innerStatusName") val innerStatusName: String? = null,
    @Json(name = "showReceive") val showReceive: Boolean? = null,
    @Json(name = "companyCode") val companyCode: String? = null
)
