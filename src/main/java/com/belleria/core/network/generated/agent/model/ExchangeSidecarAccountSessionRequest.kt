/*
 * Holds the same eight String fields as ExchangeSidecarAccountSessionBody, each mapped by Moshi to
 * a JSON key with the identical name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is a non-nullable String, timestamp and signature included, so none is parsed beyond
 * text here.
 */
data class ExchangeSidecarAccountSessionRequest(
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
