/*
 * Holds five optional text fields, which Moshi maps to and from the JSON keys named in each @Json
 * annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a caller can set any subset of them.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalAgentToolsConversationProfileUpdateInput(
    @Json(name = "boundaries")
    val boundaries: kotlin.String? = null,

    @Json(name = "notes")
    val notes: kotlin.String? = null,

    @Json(name = "peerAddressing")
    val peerAddressing: kotlin.String? = null,

    @Json(name = "replyStyle")
    val replyStyle: kotlin.String? = null,

    @Json(name = "sharedContext")
    val sharedContext: kotlin.String? = null
)
