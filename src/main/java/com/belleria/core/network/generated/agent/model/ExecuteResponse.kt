/*
 * Moshi-mapped reply whose isReady flag, targetAgentMemberID and triggerSource are non-null, while
 * agentImUserID and conversationID default to null when absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExecuteResponse(
    @Json(name = "isReady") val isReady: Boolean,
    @Json(name = "targetAgentMemberID") val targetAgentMemberID: String,
    @Json(name = "triggerSource") val triggerSource: String,
    @Json(name = "agentImUserID") val agentImUserID: String? = null,
    @Json(name = "conversationID") val conversationID: String? = null,
)
