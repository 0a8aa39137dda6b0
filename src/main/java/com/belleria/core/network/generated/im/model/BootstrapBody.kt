/*
 * JSON body with the same fields and defaults as AgentBootstrapRequest: platformID is required and
 * the other fields are nullable.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * When parsing, a missing platformID is an error, and a missing optional key becomes null.
 */
data class BootstrapBody(

    @Json(name = "platformID")
    val platformID: kotlin.Int,

    @Json(name = "avatar")
    val avatar: kotlin.String? = null,

    @Json(name = "channelKeys")
    val channelKeys: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "clientVersion")
    val clientVersion: kotlin.String? = null,

    @Json(name = "deviceID")
    val deviceID: kotlin.String? = null,

    @Json(name = "discoverDanmakuChannels")
    val discoverDanmakuChannels: kotlin.Boolean? = null,

    @Json(name = "name")
    val name: kotlin.String? = null,

    @Json(name = "needProfileSync")
    val needProfileSync: kotlin.Boolean? = null
)
