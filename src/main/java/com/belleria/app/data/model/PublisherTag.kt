package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 发布者标签
@JsonClass(generateAdapter = true)
data class PublisherTag(
    @Json(name = "text") val text: String = "",
    @Json(name = "color") val color: String = ""
)
