/*
 * Gathers payment process details: a required flag, a BigDecimal first-pay rate, pay type and pay
 * node lists, and contract fields.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * Absent lists decode as null, not as empty lists.
 */
data class MobileProcessDetailResp(
    @Json(name = "required") val required: Boolean? = null,
    @Json(name = "firstPayRate") val firstPayRate: BigDecimal? = null,
    @Json(name = "payTypes") val payTypes: List<MobilePayTypeDetailResp>? = null,
    @Json(name = "payNodes") val payNodes: List<OrderPayNodeDetailResp>? = null,
    @Json(name = "hasContract") val hasContract: Boolean? = null,
    @Json(name = "contractId") val contractId: Long? = null
)
