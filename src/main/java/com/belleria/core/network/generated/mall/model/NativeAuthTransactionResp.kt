/*
 * Holds a response that Moshi maps from the JSON keys transactionId, authorizationUrl and
 * expiresAt, each a nullable string defaulting to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthTransactionResp(
    @Json(name = "transactionId")
    val transactionId: String? = null,

    @Json(name = "authorizationUrl")
    val authorizationUrl: String? = null,

    @Json(name = "expiresAt")
    val expiresAt: String? = null
)
