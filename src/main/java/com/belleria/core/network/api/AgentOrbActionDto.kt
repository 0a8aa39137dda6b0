/*
 * Describes one orb action parsed from JSON, and a missing key leaves its field null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Because sortOrder is nullable, any sort by it must place actions that have no order value.
 */
data class AgentOrbActionDto(
    @Json(name = "actionId") val actionId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "subtitle") val subtitle: String? = null,
    @Json(name = "iconKey") val iconKey: String? = null,
    @Json(name = "sortOrder") val sortOrder: Int? = null,
    @Json(name = "actionType") val actionType: String? = null,
    @Json(name = "capabilityKey") val capabilityKey: String? = null,
)
