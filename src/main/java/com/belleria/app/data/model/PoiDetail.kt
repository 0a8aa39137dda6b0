/*
 * Describes a point of interest with text fields, coordinates, status, counts, an optional
 * suggestion, feed items and an optional bounty. Every property has a default, so an object still
 * builds when keys are missing.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiDetail(
  @Json(name = "poiId") val poiId: String = "",
  @Json(name = "name") val name: String = "",
  @Json(name = "description") val description: String = "",
  @Json(name = "fullAddress") val fullAddress: String = "",
  @Json(name = "geo") val geo: List<Double> = emptyList(),
  @Json(name = "status") val status: String = "",
  @Json(name = "coverImageUrl") val coverImageUrl: String? = null,
  @Json(name = "onlineCount") val onlineCount: Int = 0,
  @Json(name = "isActive") val isActive: Boolean = false,
  @Json(name = "categoryIcon") val categoryIcon: String? = null,
  @Json(name = "addressShort") val addressShort: String = "",
  @Json(name = "aiSuggestion") val aiSuggestion: PoiAISuggestion? = null,
  @Json(name = "feedItems") val feedItems: List<PoiFeedItem> = emptyList(),
  @Json(name = "bounty") val bounty: PoiBounty? = null,
)
