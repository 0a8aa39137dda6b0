/*
 * Groups three JSON values, requestID, sessionID and roundID, none nullable or defaulted, so each
 * must be supplied on construction.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotBinding(
    @Json(name = "requestID")
    val requestID: String,
    @Json(name = "roundID")
    val roundID: Int,
    @Json(name = "sessionID")
    val sessionID: String,
)
