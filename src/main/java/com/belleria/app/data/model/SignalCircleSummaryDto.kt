/*
 * Group summary read by Moshi; missing keys fall back to empty strings for the id and name, and to
 * null for imGroupId and faceUrl.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalCircleSummaryDto(
    @Json(name = "managedGroupId")
    val managedGroupId: String = "",
    @Json(name = "imGroupId")
    val imGroupId: String? = null,
    @Json(name = "groupName")
    val groupName: String = "",
    @Json(name = "faceUrl")
    val faceUrl: String? = null,
)
