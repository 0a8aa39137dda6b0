/*
 * Holds a commission amount that Moshi reads from JSON.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * If the JSON lacks commissionAmount, the property stays null.
 */
data class PreCalculateCommodityCommissionResp(
    @Json(name = "commissionAmount") val commissionAmount: BigDecimal? = null,
)
