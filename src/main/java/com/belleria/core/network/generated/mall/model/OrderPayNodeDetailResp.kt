package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 订单支付节点详情响应
 */
data class OrderPayNodeDetailResp(
    /**
     * 第n笔
     */
    @Json(name = "batchNo")
    val batchNo: Int? = null,

    /**
     * 支付节点
     */
    @Json(name = "payNode")
    val payNode: String? = null,

    /**
     * 支付比例
     */
    @Json(name = "payRate")
    val payRate: BigDecimal? = null
)
