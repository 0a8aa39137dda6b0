/*
 * Moshi-mapped JSON shape that groups a cover, a list of cards and a template code.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property here is non-null with no default, unlike the optional card fields.
 */
data class VisualPlan(

    @Json(name = "cards")
    val cards: kotlin.collections.List<VisualCard>,

    @Json(name = "cover")
    val cover: VisualPlanCover,

    @Json(name = "templateCode")
    val templateCode: kotlin.String
)
