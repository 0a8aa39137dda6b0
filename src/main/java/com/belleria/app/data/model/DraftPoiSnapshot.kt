/*
 * Gson-mapped snapshot of a draft POI. Every field has a default, so Kotlin also generates a
 * no-argument constructor, and fields missing from the JSON keep these defaults.
 */
package com.belleria.app.data.model

import com.google.gson.annotations.SerializedName

data class DraftPoiSnapshot(
    @SerializedName("poiId") val poiId: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("geo") val geo: List<Double> = emptyList(),
    @SerializedName("status") val status: String = "",
    @SerializedName("coverImageUrl") val coverImageUrl: String? = null,
    @SerializedName("gaodePoiId") val gaodePoiId: String? = null,
    @SerializedName("createdAt") val createdAt: String = "",
    @SerializedName("distanceMeters") val distanceMeters: Double? = null,
)
