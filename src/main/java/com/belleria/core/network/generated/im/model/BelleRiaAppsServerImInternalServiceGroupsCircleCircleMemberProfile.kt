/*
 * Moshi-mapped circle member profile holding avatar, id and name, each a non-null String with no
 * default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsCircleCircleMemberProfile(
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
)
