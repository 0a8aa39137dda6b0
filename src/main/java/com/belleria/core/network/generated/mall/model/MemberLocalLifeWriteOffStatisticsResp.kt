package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 会员核销统计
 */
data class MemberLocalLifeWriteOffStatisticsResp(
    @Json(name = "writeOffOrderCount")
    val writeOffOrderCount: Long? = null,
    @Json(name = "writeOffAmount")
    val writeOffAmount: BigDecimal? = null
)
