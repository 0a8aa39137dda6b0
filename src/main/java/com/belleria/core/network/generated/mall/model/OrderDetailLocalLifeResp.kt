package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * 本地生活信息
 */
data class OrderDetailLocalLifeResp(
    /**
     * 剩余时间
     */
    @Json(name = "remainingTime")
    val remainingTime: Long? = null,

    /**
     * 售卖周期
     */
    @Json(name = "salesPeriod")
    val salesPeriod: Int? = null,

    /**
     * 限时售卖开始时间
     */
    @Json(name = "limitTimeStart")
    val limitTimeStart: OffsetDateTime? = null,

    /**
     * 限时售卖结束时间
     */
    @Json(name = "limitTimeEnd")
    val limitTimeEnd: OffsetDateTime? = null,

    /**
     * 取消规则
     */
    @Json(name = "cancelRule")
    val cancelRule: Int? = null,

    /**
     * 自动取消规则
     */
    @Json(name = "autoCancelRule")
    val autoCancelRule: Int? = null,

    /**
     * 自动取消时间
     */
    @Json(name = "autoCancelTime")
    val autoCancelTime: Long? = null,

    /**
     * 详细地址
     */
    @Json(name = "address")
    val address: String? = null,

    /**
     * 位置
     */
    @Json(name = "location")
    val location: String? = null,

    /**
     * 预留手机号
     */
    @Json(name = "memberPhone")
    val memberPhone: String? = null
)
