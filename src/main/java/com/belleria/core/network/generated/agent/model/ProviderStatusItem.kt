/*
 * Moshi model of one provider's status, read from JSON. Each property binds to the key in its
 * @Json annotation. Twelve fields have non-null types and no default. The six trailing optional
 * fields default to null, so a payload that lacks "drainingDeadline" gives drainingDeadline =
 * null. Telemetry is a nested ProviderStatusItemTelemetry object.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Values are stored as received. Timestamps stay as unparsed strings. Nothing here links
 * capacityUsagePercent to activeSessions and sessionCapacity, or status to reportedStatus. Data
 * class equality compares every field, including both lists, element by element.
 */
data class ProviderStatusItem (

    @Json(name = "activeSessions")
    val activeSessions: kotlin.Int,

    @Json(name = "capacityUsagePercent")
    val capacityUsagePercent: kotlin.Int,

    @Json(name = "endpoint")
    val endpoint: kotlin.String,

    @Json(name = "protocolVersion")
    val protocolVersion: kotlin.String,

    @Json(name = "providerID")
    val providerID: kotlin.String,

    @Json(name = "readyReachable")
    val readyReachable: kotlin.Boolean,

    @Json(name = "reportedStatus")
    val reportedStatus: kotlin.String,

    @Json(name = "schedulable")
    val schedulable: kotlin.Boolean,

    @Json(name = "serviceName")
    val serviceName: kotlin.String,

    @Json(name = "sessionCapacity")
    val sessionCapacity: kotlin.Int,

    @Json(name = "status")
    val status: kotlin.String,

    @Json(name = "telemetry")
    val telemetry: ProviderStatusItemTelemetry,

    @Json(name = "capabilities")
    val capabilities: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "drainingDeadline")
    val drainingDeadline: kotlin.String? = null,

    @Json(name = "lastReadyProbeAt")
    val lastReadyProbeAt: kotlin.String? = null,

    @Json(name = "lastReadyProbeError")
    val lastReadyProbeError: kotlin.String? = null,

    @Json(name = "leaseExpiresAt")
    val leaseExpiresAt: kotlin.String? = null,

    @Json(name = "transportModes")
    val transportModes: kotlin.collections.List<kotlin.String>? = null

)
