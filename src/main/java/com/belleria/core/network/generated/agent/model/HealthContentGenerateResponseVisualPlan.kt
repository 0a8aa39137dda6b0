/*
 * Moshi maps a visual plan's JSON to this type: one cover, a list of cards and a template code
 * string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HealthContentGenerateResponseVisualPlan(
    @Json(name = "cards") val cards: List<VisualCard>,
    @Json(name = "cover") val cover: VisualPlanCover,
    @Json(name = "templateCode") val templateCode: kotlin.String
)
