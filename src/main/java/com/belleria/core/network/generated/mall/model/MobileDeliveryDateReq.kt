/*
 * Single-field request body carrying a required vendor member ID for Moshi serialization.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MobileDeliveryDateReq(
    /**
     * 商户id
     */
    @Json(name = "vendorMemberId") val vendorMemberId: Long,
)
