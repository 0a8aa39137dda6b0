/*
 * Matches PrivateAgentInitBody in its JSON keys, types and null defaults, with each property
 * written on one line.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Building it needs memberId, platformID and userId; the rest may be left out.
 */
data class PrivateAgentInitRequest(
    @Json(name = "memberId") val memberId: Long,
    @Json(name = "platformID") val platformID: Int,
    @Json(name = "userId") val userId: Long,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "clientVersion") val clientVersion: String? = null,
    @Json(name = "deviceID") val deviceID: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "needProfileSync") val needProfileSync: Boolean? = null,
)
