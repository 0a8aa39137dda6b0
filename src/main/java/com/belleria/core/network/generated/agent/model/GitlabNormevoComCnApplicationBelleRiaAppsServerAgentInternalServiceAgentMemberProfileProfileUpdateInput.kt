package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 用户资料覆盖输入
 */


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileUpdateInput (

    @Json(name = "agentDisplayName")
    val agentDisplayName: String? = null,

    @Json(name = "background")
    val background: String? = null,

    @Json(name = "displayName")
    val displayName: String? = null,

    @Json(name = "evidence")
    val evidence: String? = null,

    @Json(name = "notes")
    val notes: String? = null,

    @Json(name = "persona")
    val persona: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileUpdateInputPersona? = null,

    @Json(name = "preferences")
    val preferences: String? = null,

    @Json(name = "style")
    val style: String? = null

)
