/*
 * Request body pairing a required orderId with a required writeOffCode string.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ConfirmVerificationReq(
    @Json(name = "orderId") val orderId: Long,
    @Json(name = "writeOffCode") val writeOffCode: String
)
