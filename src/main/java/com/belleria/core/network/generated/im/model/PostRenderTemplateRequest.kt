/*
 * Moshi-mapped JSON body whose six fields are all optional and default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostRenderTemplateRequest(
    @Json(name = "content") val content: String? = null,
    @Json(name = "noticeCategory") val noticeCategory: String? = null,
    @Json(name = "noticeType") val noticeType: String? = null,
    @Json(name = "templateKey") val templateKey: String? = null,
    @Json(name = "templateParams") val templateParams: Map<String, String>? = null,
    @Json(name = "title") val title: String? = null,
)
