/*
 * Defines the JSON body of a publish request for Moshi. Only description, poiName and visibility
 * must be supplied. Every other property defaults to null, and each property's @Json name sets its
 * key.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true needs Moshi's code generator to build this class's adapter at compile
 * time. The property poiID is written under the key "poiId", so renaming the property leaves the
 * wire format unchanged.
 */
@JsonClass(generateAdapter = true)
data class PublishRequest(
    @Json(name = "mediaUrls") val mediaUrls: List<String>? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "description") val description: String,
    @Json(name = "geo") val geo: List<Double>? = null,
    @Json(name = "poiName") val poiName: String,
    @Json(name = "poiId") val poiID: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "cityAdcode") val cityAdcode: String? = null,
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "districtAdcode") val districtAdcode: String? = null,
    @Json(name = "districtName") val districtName: String? = null,
    @Json(name = "visibility") val visibility: String,
    @Json(name = "groupId") val groupId: String? = null,
    @Json(name = "managedGroupIds") val managedGroupIds: List<String>? = null,
    @Json(name = "linked") val linked: List<SignalLinkedRef>? = null,
    @Json(name = "mentionAt") val mentionAt: List<SignalMentionAt>? = null,
)
