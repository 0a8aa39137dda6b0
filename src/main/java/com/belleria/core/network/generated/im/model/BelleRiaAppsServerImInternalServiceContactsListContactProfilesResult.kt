/*
 * Holds one page of contact profile items that Moshi maps from JSON.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * nextCursor is optional and null by default; hasMore and members have no defaults.
 */
data class BelleRiaAppsServerImInternalServiceContactsListContactProfilesResult(
    @Json(name = "hasMore") val hasMore: Boolean,
    @Json(name = "members") val members: List<BelleRiaAppsServerImInternalServiceContactsContactProfileItem>,
    @Json(name = "nextCursor") val nextCursor: String? = null
)
