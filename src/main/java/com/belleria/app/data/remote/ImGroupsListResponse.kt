/*
 * Paged group-list reply; an absent total reads as 0 and absent groups as an empty list.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImGroupsListResponse(
  @Json(name = "total") val total: Int = 0,
  @Json(name = "groups") val groups: List<ImGroupListItemDto> = emptyList(),
)
