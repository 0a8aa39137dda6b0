package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 设备模型
 */
data class Device(

    @Json(name = "deviceGrantId")
    val deviceGrantId: String,

    @Json(name = "deviceId")
    val deviceId: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "platform")
    val platform: String,

    @Json(name = "role")
    val role: String,

    @Json(name = "sidecarVersion")
    val sidecarVersion: String,

    @Json(name = "status")
    val status: String
)
