package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 手动安装 Skill 的请求；skillContent is required.
 */
data class CreateSkillRequest(
    @Json(name = "skillContent") val skillContent: String,
    @Json(name = "category") val category: String? = null
)
