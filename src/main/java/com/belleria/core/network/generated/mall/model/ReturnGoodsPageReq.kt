package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 退货申请单页面条件
 */
data class ReturnGoodsPageReq(
    @Json(name = "current") val current: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
    @Json(name = "afterSaleType") val afterSaleType: Int? = null,
    @Json(name = "applyNo") val applyNo: String? = null,
    @Json(name = "startTime") val startTime: String? = null,
    @Json(name = "endTime") val endTime: String? = null,
    @Json(name = "innerStatus") val innerStatus: Int? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusList") val outerStatusList: List<Int>? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "orderFlag") val orderFlag: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "consumerName") val consumerName: String? = null,
    @Json(name = "consumerPhone") val consumerPhone: String? = null,
    @Json(name = "supplierName") val supplierName: String? = null,
    @Json(name = "returnReasonType") val returnReasonType: Int? = null,
    @Json(name = "parentMemberId") val parentMemberId: Long? = null,
    @Json(name = "parentMemberRoleId") val parentMemberRoleId: Long? = null,
    @Json(name = "orderIds") val orderIds: List<Long>? = null,
    @Json(name = "memberIds") val memberIds: List<Long>? = null,
    @Json(name = "currentOffset") val currentOffset: Int? = null,
)
