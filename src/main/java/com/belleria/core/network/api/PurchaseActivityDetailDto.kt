/*
 * Holds one activity entry's type code and restriction value, as decoded from JSON.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PurchaseActivityDetailDto(
    @Json(name = "activityType") val activityType: Int? = null,
    @Json(name = "restrictNum") val restrictNum: Any? = null,
)
