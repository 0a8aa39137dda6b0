/*
 * Pairs a key algorithm with a public key, both strings, for Moshi JSON.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateChallengeBody(
    @param:Json(name = "keyAlgorithm")
    val keyAlgorithm: kotlin.String,
    @param:Json(name = "publicKey")
    val publicKey: kotlin.String,
)
