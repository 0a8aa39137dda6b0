/*
 * Carries a single nullable OffsetDateTime read from the orderAutoCanceledAt JSON key.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class MobileOrderCancelTimeResp(
    @Json(name = "orderAutoCanceledAt") val orderAutoCanceledAt: OffsetDateTime? = null
)
