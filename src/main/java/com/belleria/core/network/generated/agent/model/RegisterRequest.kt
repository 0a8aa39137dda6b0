/*
 * Has the same five required String fields and JSON keys as RegisterBody; expiresAt likewise stays
 * unparsed text for the caller.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RegisterRequest(
    @Json(name = "challengeId") val challengeId: String,
    @Json(name = "expiresAt") val expiresAt: String,
    @Json(name = "nonce") val nonce: String,
    @Json(name = "publicKey") val publicKey: String,
    @Json(name = "signature") val signature: String
)
