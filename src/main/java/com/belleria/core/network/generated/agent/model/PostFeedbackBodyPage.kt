/*
 * Nested JSON object carried in the page field of PostFeedbackBody.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * pageType is required, while privacySensitive, route and title default to null.
 */
data class PostFeedbackBodyPage(
    @Json(name = "pageType")
    val pageType: String,
    @Json(name = "privacySensitive")
    val privacySensitive: Boolean? = null,
    @Json(name = "route")
    val route: String? = null,
    @Json(name = "title")
    val title: String? = null,
)
