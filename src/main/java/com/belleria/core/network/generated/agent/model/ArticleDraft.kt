/*
 * Moshi-mapped article draft whose seven non-null properties, including the Citation list, bind by
 * @Json to same-named keys; none has a default value.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ArticleDraft(
    @Json(name = "citations") val citations: List<Citation>,
    @Json(name = "content") val content: String,
    @Json(name = "limitations") val limitations: List<String>,
    @Json(name = "medicalDisclaimer") val medicalDisclaimer: String,
    @Json(name = "summary") val summary: String,
    @Json(name = "tags") val tags: List<String>,
    @Json(name = "title") val title: String,
)
