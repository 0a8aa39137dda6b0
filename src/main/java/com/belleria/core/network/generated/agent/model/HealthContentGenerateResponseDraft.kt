/*
 * Draft part of a generation reply. It holds the title, summary, body content, medical disclaimer,
 * tags, limitations and citations, all declared non-null with no defaults.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HealthContentGenerateResponseDraft(
    @Json(name = "citations")
    val citations: List<Citation>,
    @Json(name = "content")
    val content: String,
    @Json(name = "limitations")
    val limitations: List<String>,
    @Json(name = "medicalDisclaimer")
    val medicalDisclaimer: String,
    @Json(name = "summary")
    val summary: String,
    @Json(name = "tags")
    val tags: List<String>,
    @Json(name = "title")
    val title: String
)
