/*
 * Moshi maps this JSON body for a provider heartbeat, pairing a provider identifier and status
 * with optional load figures.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * providerID and status have no default and are non-null; every counter, leaseTTLSeconds and
 * version default to null, so they can be left out.
 */
data class HeartbeatProviderRequest(
    @Json(name = "providerID") val providerID: kotlin.String,
    @Json(name = "status") val status: kotlin.String,
    @Json(name = "activeSessions") val activeSessions: kotlin.Int? = null,
    @Json(name = "activeTasks") val activeTasks: kotlin.Int? = null,
    @Json(name = "leaseTTLSeconds") val leaseTTLSeconds: kotlin.Int? = null,
    @Json(name = "maxConcurrency") val maxConcurrency: kotlin.Int? = null,
    @Json(name = "running") val running: kotlin.Int? = null,
    @Json(name = "version") val version: kotlin.String? = null
)
