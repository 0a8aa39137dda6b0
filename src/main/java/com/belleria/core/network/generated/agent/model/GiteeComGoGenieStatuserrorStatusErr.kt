/*
 * Carries a service error described by code, key, id, desc and msg, with trace sources and a
 * canBeTalkError flag. Every field is required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Because errorFields is List<Any>, Moshi decodes each JSON object entry as a Map, not a typed
 * field object.
 */
data class GiteeComGoGenieStatuserrorStatusErr(
    /**
     * 是否可被大模型转述
     */
    @Json(name = "canBeTalkError") val canBeTalkError: Boolean,
    /**
     * 状态码
     */
    @Json(name = "code") val code: Int,
    /**
     * 错误描述
     */
    @Json(name = "desc") val desc: String,
    /**
     * 错误字段
     */
    @Json(name = "errorFields") val errorFields: List<Any>,
    /**
     * 错误ID
     */
    @Json(name = "id") val id: String,
    /**
     * 错误码Key
     */
    @Json(name = "key") val key: String,
    /**
     * 错误消息
     */
    @Json(name = "msg") val msg: String,
    /**
     * 链路来源
     */
    @Json(name = "sources") val sources: List<String>
)
