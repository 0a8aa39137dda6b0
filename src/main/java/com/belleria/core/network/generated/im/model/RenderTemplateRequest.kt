/*
 * JSON request that names a template key with string parameters, plus an optional title, content,
 * notice category and notice type.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so callers set only what they need.
 */
data class RenderTemplateRequest(
    @Json(name = "content") val content: String? = null,
    @Json(name = "noticeCategory") val noticeCategory: String? = null,
    @Json(name = "noticeType") val noticeType: String? = null,
    @Json(name = "templateKey") val templateKey: String? = null,
    @Json(name = "templateParams") val templateParams: Map<String, String>? = null,
    @Json(name = "title") val title: String? = null
)
