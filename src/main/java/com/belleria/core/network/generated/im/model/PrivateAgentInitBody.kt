/*
 * Carries member, platform and user IDs plus optional avatar, client version, device ID, name and
 * profile-sync flag, each bound by Moshi's @Json to its key.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only memberId, platformID and userId lack defaults; the other five start as null.
 */
data class PrivateAgentInitBody (

    @Json(name = "memberId")
    val memberId: kotlin.Long,

    @Json(name = "platformID")
    val platformID: kotlin.Int,

    @Json(name = "userId")
    val userId: kotlin.Long,

    @Json(name = "avatar")
    val avatar: kotlin.String? = null,

    @Json(name = "clientVersion")
    val clientVersion: kotlin.String? = null,

    @Json(name = "deviceID")
    val deviceID: kotlin.String? = null,

    @Json(name = "name")
    val name: kotlin.String? = null,

    @Json(name = "needProfileSync")
    val needProfileSync: kotlin.Boolean? = null

)
