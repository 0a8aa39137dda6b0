/*
 * Request body for a provider heartbeat, carrying its id, status and current session load against
 * capacity.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostHeartbeatProviderRequest(
    @Json(name = "activeSessions") val activeSessions: Int,

    @Json(name = "providerID") val providerID: String,

    @Json(name = "sessionCapacity") val sessionCapacity: Int,

    @Json(name = "status") val status: String,

)
