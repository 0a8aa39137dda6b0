/*
 * Moshi-mapped JSON body naming an owner member, a prompt and a list of tool names, while
 * metadata, target agent and trigger source may be omitted.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExecuteAsyncAgentTaskRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,
    @Json(name = "prompt") val prompt: String,
    @Json(name = "tools") val tools: List<String>,
    @Json(name = "metadata") val metadata: Map<String, Any?>? = null,
    @Json(name = "targetAgentMemberID") val targetAgentMemberID: String? = null,
    @Json(name = "triggerSource") val triggerSource: String? = null,
)
