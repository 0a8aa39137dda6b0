package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 提货专区检验Resp
 */
data class MobileCheckGiftOrderResp(
    /**
     * 检查结果
     */
    @Json(name = "checkResult") val checkResult: Int? = null,
    /**
     * 提货专区订单ID
     */
    @Json(name = "orderId") val orderId: Long? = null,
)
