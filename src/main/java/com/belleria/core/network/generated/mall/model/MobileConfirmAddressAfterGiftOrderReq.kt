/*
 * Request body that Moshi serializes, mapping each property to its @Json key.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Both fields are required constructor arguments with no defaults.
 */
data class MobileConfirmAddressAfterGiftOrderReq(
    /**
     * 店铺环境ID
     */
    @Json(name = "shopEnvironment") val shopEnvironment: Int,
    /**
     * 地址簿ID
     */
    @Json(name = "consigneeId") val consigneeId: Long,
)
