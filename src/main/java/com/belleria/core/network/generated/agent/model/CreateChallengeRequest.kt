/*
 * Holds the same two string fields as CreateChallengeBody, bound to identically named JSON keys.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateChallengeRequest(
    @param:Json(name = "keyAlgorithm")
    val keyAlgorithm: kotlin.String,
    @param:Json(name = "publicKey")
    val publicKey: kotlin.String,
)
