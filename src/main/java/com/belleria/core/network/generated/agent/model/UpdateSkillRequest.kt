package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 编辑 Skill 的请求；null fields are left unchanged.
 */
data class UpdateSkillRequest(
    @Json(name = "skillContent") val skillContent: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "status") val status: String? = null
)
