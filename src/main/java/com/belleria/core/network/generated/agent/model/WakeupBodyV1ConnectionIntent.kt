/*
 * Models a connection intent as a JSON object mapped by Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * schemaVersion and both supported lists are non-null with no default, so every instance must set
 * them; the preferred lists are optional and stay null when absent.
 */
data class WakeupBodyV1ConnectionIntent(
    @Json(name = "schemaVersion")
    val schemaVersion: String,
    @Json(name = "supportedCapabilities")
    val supportedCapabilities: List<String>,
    @Json(name = "supportedConnectionKinds")
    val supportedConnectionKinds: List<String>,
    @Json(name = "preferredCapabilities")
    val preferredCapabilities: List<String>? = null,
    @Json(name = "preferredConnectionKinds")
    val preferredConnectionKinds: List<String>? = null,
)
