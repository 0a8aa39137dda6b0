package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 话题搜索结果项 */
@JsonClass(generateAdapter = true)
data class TopicSearchItemDto(
  @Json(name = "topicId") val topicId: String = "",
  @Json(name = "name") val name: String = "",
  @Json(name = "useCount") val useCount: Int = 0,
  @Json(name = "heat") val heat: Int = 0)
