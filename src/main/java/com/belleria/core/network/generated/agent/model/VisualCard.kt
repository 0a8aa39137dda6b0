/*
 * Moshi-mapped JSON shape for one card, which must have a title.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * A missing bullets or subtitle key decodes to null rather than an empty value.
 */
data class VisualCard(

    @Json(name = "title")
    val title: kotlin.String,

    @Json(name = "bullets")
    val bullets: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "subtitle")
    val subtitle: kotlin.String? = null
)
