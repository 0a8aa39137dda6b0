/*
 * Pairs one page of transform skill responses with an integer total.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class TransformSkillPageResponse(
    @Json(name = "total")
    val total: Int,
    @Json(name = "data")
    val `data`: List<TransformSkillResponse>,
)
