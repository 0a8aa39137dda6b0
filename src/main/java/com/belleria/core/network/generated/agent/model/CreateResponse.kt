/*
 * Maps a creation reply to callID, sessionID, resumeToken, resumeWindowMs, protocolVersion, wsPath
 * and a nested CreateResponseCapabilities object, all required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Here expiresAt is a Long, while CreateChallengeResponse keeps expiresAt as a String, so the two
 * values cannot be compared directly.
 */
data class CreateResponse(
    @param:Json(name = "callID")
    val callID: kotlin.String,
    @param:Json(name = "capabilities")
    val capabilities: CreateResponseCapabilities,
    @param:Json(name = "expiresAt")
    val expiresAt: kotlin.Long,
    @param:Json(name = "protocolVersion")
    val protocolVersion: kotlin.Int,
    @param:Json(name = "resumeToken")
    val resumeToken: kotlin.String,
    @param:Json(name = "resumeWindowMs")
    val resumeWindowMs: kotlin.Long,
    @param:Json(name = "sessionID")
    val sessionID: kotlin.String,
    @param:Json(name = "wsPath")
    val wsPath: kotlin.String,
)
