package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 生成破冰开场白的返回。 */
data class GenerateIcebreakerOpeningResponse(
    @Json(name = "openingLine")
    val openingLine: String,
    @Json(name = "probeType")
    val probeType: String,
    @Json(name = "taskID")
    val taskID: String,
)
