/*
 * Maps a text session run response to and from JSON through Moshi, binding each property to the
 * key in its @Json annotation. It carries two latencies in milliseconds, a session ID and text,
 * then optional cards, finalEx and tool call records.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceEvalsRunTextSessionResponse(
    @Json(name = "latencyFirstChunkMs")
    val latencyFirstChunkMs: Long,
    @Json(name = "latencyTotalMs")
    val latencyTotalMs: Long,
    @Json(name = "sessionID")
    val sessionID: String,
    @Json(name = "text")
    val text: String,
    @Json(name = "cards")
    val cards: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardData>? = null,
    @Json(name = "finalEx")
    val finalEx: String? = null,
    @Json(name = "toolCalls")
    val toolCalls: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentEvaltraceToolCallRecord>? = null,
)
