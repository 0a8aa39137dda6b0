/*
 * Holds the required request, session and integer round identifiers that bind a snapshot to one
 * round.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostSnapshotBodyBinding(
    @Json(name = "requestID")
    val requestID: String,

    @Json(name = "roundID")
    val roundID: Int,

    @Json(name = "sessionID")
    val sessionID: String
)
