/*
 * Bootstrap body like BootstrapBody but without channelKeys and discoverDanmakuChannels.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only platformID must be present when parsing.
 */
data class BootstrapRequest(

    @Json(name = "platformID")
    val platformID: kotlin.Int,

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
