/*
 * Carries the options for opening a session as JSON; every field is nullable and defaults to null,
 * so a caller may set any subset of them, including none.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateSessionRequest(
    @Json(name = "forceNew") val forceNew: Boolean? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "sessionID") val sessionID: String? = null,
    @Json(name = "source") val source: String? = null
)
