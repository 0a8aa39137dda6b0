/*
 * Carries the platformId, userToken, its tokenExpiresAt string and wsUrl, each mapped by Moshi to
 * the same-named JSON key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExchangeResponseOpenim(
    @Json(name = "platformId")
    val platformId: Int,
    @Json(name = "tokenExpiresAt")
    val tokenExpiresAt: String,
    @Json(name = "userToken")
    val userToken: String,
    @Json(name = "wsUrl")
    val wsUrl: String,
)
