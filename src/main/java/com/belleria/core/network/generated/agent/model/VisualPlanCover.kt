/*
 * Moshi-mapped JSON shape for a plan's cover, with the same fields as a card.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The title has no default, while bullets and subtitle fall back to null when absent.
 */
data class VisualPlanCover(

    @Json(name = "title")
    val title: kotlin.String,

    @Json(name = "bullets")
    val bullets: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "subtitle")
    val subtitle: kotlin.String? = null
)
