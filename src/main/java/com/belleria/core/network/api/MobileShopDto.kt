/*
 * Moshi model of one shop in which any field may be missing from the JSON. The id, memberId and
 * memberRoleId fields are typed Any?, so a number, string or object decodes without failing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MobileShopDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "isSelf") val isSelf: Boolean? = null,
    @Json(name = "logoUrl") val logoUrl: String? = null,
    @Json(name = "property") val property: Int? = null,
    @Json(name = "url") val url: String? = null,
)
