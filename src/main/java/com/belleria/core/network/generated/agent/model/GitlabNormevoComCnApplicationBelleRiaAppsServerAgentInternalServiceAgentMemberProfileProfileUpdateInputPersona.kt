package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 结构化画像覆盖
 */


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileUpdateInputPersona (

    @Json(name = "basic")
    val basic: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfilePersonaPayloadBasic? = null,

    @Json(name = "matching")
    val matching: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,

    @Json(name = "social")
    val social: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,

    @Json(name = "softTraits")
    val softTraits: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null

)
