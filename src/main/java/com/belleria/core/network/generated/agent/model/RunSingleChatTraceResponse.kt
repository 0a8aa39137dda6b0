/*
 * Holds the result of one chat trace run as a Moshi-mapped data class, with each property bound to
 * its JSON key through @Json.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only cards, finalEx and toolCalls are nullable and default to null, so they stay null when their
 * keys are absent; the other five properties must be supplied.
 */
data class RunSingleChatTraceResponse(
    @Json(name = "latencyFirstChunkMs")
    val latencyFirstChunkMs: Long,
    @Json(name = "latencyTotalMs")
    val latencyTotalMs: Long,
    @Json(name = "sessionID")
    val sessionID: String,
    @Json(name = "text")
    val text: String,
    @Json(name = "createdSession")
    val createdSession: Boolean,
    @Json(name = "cards")
    val cards: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceCardData>? = null,
    @Json(name = "finalEx")
    val finalEx: String? = null,
    @Json(name = "toolCalls")
    val toolCalls: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentEvaltraceToolCallRecord>? = null
)
