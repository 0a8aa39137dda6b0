/*
 * Holds telemetry that Moshi maps from JSON field names onto constructor properties: counters for
 * activation, close, probe, task execution and TTL operations, plus the latest error, event and
 * probe details as optional strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Each of the five operation kinds carries separate failure, success and total counters as
 * non-nullable Long values; the four trailing text fields are nullable and default to null, so
 * they can be left out when the object is built.
 */
data class ProviderStatusItemTelemetry(
    @Json(name = "activationFailure") val activationFailure: Long,
    @Json(name = "activationSuccess") val activationSuccess: Long,
    @Json(name = "activationTotal") val activationTotal: Long,
    @Json(name = "closeFailure") val closeFailure: Long,
    @Json(name = "closeSuccess") val closeSuccess: Long,
    @Json(name = "closeTotal") val closeTotal: Long,
    @Json(name = "probeFailure") val probeFailure: Long,
    @Json(name = "probeSuccess") val probeSuccess: Long,
    @Json(name = "probeTotal") val probeTotal: Long,
    @Json(name = "taskExecuteFailure") val taskExecuteFailure: Long,
    @Json(name = "taskExecuteSuccess") val taskExecuteSuccess: Long,
    @Json(name = "taskExecuteTotal") val taskExecuteTotal: Long,
    @Json(name = "ttlFailure") val ttlFailure: Long,
    @Json(name = "ttlSuccess") val ttlSuccess: Long,
    @Json(name = "ttlTotal") val ttlTotal: Long,
    @Json(name = "lastError") val lastError: String? = null,
    @Json(name = "lastEventAt") val lastEventAt: String? = null,
    @Json(name = "lastProbeAt") val lastProbeAt: String? = null,
    @Json(name = "lastProbeError") val lastProbeError: String? = null
)
