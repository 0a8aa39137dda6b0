/*
 * Moshi-mapped set of eight required boolean flags for realtime voice, each read from a snake_case
 * JSON key such as acoustic_enforce.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json


/**
 * No field has a default, so every flag must be given when the class is built in Kotlin, and each
 * property is the camelCase form of its key.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentVoiceRealtimeVoiceCapabilities (

    @Json(name = "acoustic_enforce")
    val acousticEnforce: kotlin.Boolean,

    @Json(name = "acoustic_shadow")
    val acousticShadow: kotlin.Boolean,

    @Json(name = "background_call")
    val backgroundCall: kotlin.Boolean,

    @Json(name = "identity_enforce")
    val identityEnforce: kotlin.Boolean,

    @Json(name = "metrics")
    val metrics: kotlin.Boolean,

    @Json(name = "protocol_v2_parser")
    val protocolV2Parser: kotlin.Boolean,

    @Json(name = "resume")
    val resume: kotlin.Boolean,

    @Json(name = "tool_router")
    val toolRouter: kotlin.Boolean

)
