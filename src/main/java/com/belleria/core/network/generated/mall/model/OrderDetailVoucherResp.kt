package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * 订单券码信息
 */
data class OrderDetailVoucherResp(
    /**
     * 券码
     */
    @Json(name = "voucherCode")
    val voucherCode: String? = null,

    /**
     * 第三方编码
     */
    @Json(name = "thirdCode")
    val thirdCode: String? = null,

    /**
     * 开始时间
     */
    @Json(name = "startTime")
    val startTime: OffsetDateTime? = null,

    /**
     * 结束时间
     */
    @Json(name = "endTime")
    val endTime: OffsetDateTime? = null
)
