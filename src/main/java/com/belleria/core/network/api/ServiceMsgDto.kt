package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 系统消息 DTO。
 */
data class ServiceMsgDto(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "title")
    val title: String? = null,

    @Json(name = "content")
    val content: String? = null,

    @Json(name = "sendTime")
    val sendTime: String? = null,

    @Json(name = "keyParams")
    val keyParams: MsgKeyParamsDto? = null,
)
