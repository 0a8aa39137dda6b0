/*
 * Holds eight non-nullable String fields, from device and key details to nonce, signature and
 * timestamp, each bound by Moshi to the JSON key of the same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Its fields and JSON keys match ExchangeSidecarAccountSessionRequest one for one.
 */
data class ExchangeSidecarAccountSessionBody(
    @Json(name = "deviceName")
    val deviceName: String,
    @Json(name = "keyAlgorithm")
    val keyAlgorithm: String,
    @Json(name = "nonce")
    val nonce: String,
    @Json(name = "platform")
    val platform: String,
    @Json(name = "publicKey")
    val publicKey: String,
    @Json(name = "sidecarVersion")
    val sidecarVersion: String,
    @Json(name = "signature")
    val signature: String,
    @Json(name = "timestamp")
    val timestamp: String,
)
