/*
 * Carries a start and end time pair from JSON as unparsed, nullable strings.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class DeliveryTimeResp(
    @Json(name = "startTime") val startTime: kotlin.String? = null,
    @Json(name = "endTime") val endTime: kotlin.String? = null
)
