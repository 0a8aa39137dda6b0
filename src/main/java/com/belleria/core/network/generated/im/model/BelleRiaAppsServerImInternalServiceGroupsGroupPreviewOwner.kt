/*
 * Moshi-mapped owner record; memberID and name are required, and an absent avatar decodes as null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsGroupPreviewOwner(
    @Json(name = "memberID") val memberID: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String? = null,
)
