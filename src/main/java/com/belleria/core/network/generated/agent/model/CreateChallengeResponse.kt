/*
 * Carries a challenge reply, with challengeId, expiresAt and nonce all held as strings under
 * same-named JSON keys.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateChallengeResponse(
    @param:Json(name = "challengeId")
    val challengeId: kotlin.String,
    @param:Json(name = "expiresAt")
    val expiresAt: kotlin.String,
    @param:Json(name = "nonce")
    val nonce: kotlin.String,
)
