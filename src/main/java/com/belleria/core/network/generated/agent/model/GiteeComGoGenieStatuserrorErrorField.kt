package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The property `in` is backticked because in is a Kotlin keyword; the JSON key stays "in".
 */
data class GiteeComGoGenieStatuserrorErrorField(
    /**
     * 错误字段名, 如 PageSize
     */
    @Json(name = "field") val field: String,
    /**
     * 错误字段位置，如 Header/Path/Query/Body
     */
    @Json(name = "in") val `in`: String,
    /**
     * 错误描述, 如 must be greater than or equal to 1
     */
    @Json(name = "msg") val msg: String
)
