/*
 * Maps a run-retry reply's JSON, keeping the upper-case ID spelling of its keys.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * executionMode, runID and sourceRunID are required; the others default to null, so a null
 * reusedTaskIDs differs from an empty list.
 */
data class RetryRunResponse(
    @Json(name = "executionMode")
    val executionMode: String,
    @Json(name = "runID")
    val runID: String,
    @Json(name = "sourceRunID")
    val sourceRunID: String,
    @Json(name = "agentImUserID")
    val agentImUserID: String? = null,
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "planID")
    val planID: String? = null,
    @Json(name = "reusedTaskIDs")
    val reusedTaskIDs: List<String>? = null,
)
