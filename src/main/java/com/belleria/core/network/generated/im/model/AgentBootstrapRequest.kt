/*
 * JSON request body in which platformID is required and every other field is optional, defaulting
 * to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * When parsed through KotlinJsonAdapterFactory, JSON without platformID fails because that
 * property has no default. Null optional fields are left out of the output unless the writer
 * serializes nulls.
 */
data class AgentBootstrapRequest(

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
