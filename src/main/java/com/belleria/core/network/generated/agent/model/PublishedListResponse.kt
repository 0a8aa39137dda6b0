package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param `data` 已发布模板列表
 */
data class PublishedListResponse(
    /* 已发布模板列表 */
    @Json(name = "data")
    val `data`: List<TransformSkillResponse>
)
