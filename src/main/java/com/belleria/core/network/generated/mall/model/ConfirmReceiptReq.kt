/*
 * Request body with one required orderId; Moshi decoding fails if it is missing.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ConfirmReceiptReq(
    @Json(name = "orderId") val orderId: Long
)
