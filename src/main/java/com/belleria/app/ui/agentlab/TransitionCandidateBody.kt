/*
 * Request body with a required target status and an optional reject reason that defaults to null.
 */
package com.belleria.app.ui.agentlab

import com.squareup.moshi.Json

data class TransitionCandidateBody(
    @Json(name = "toStatus") val toStatus: String,
    @Json(name = "rejectReason") val rejectReason: String? = null,
)
