/*
 * Moshi-mapped status error with a numeric code, text messages, source strings and per-field error
 * details, all required.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GiteeComGoGenieStatuserrorStatusErr(
    @Json(name = "canBeTalkError") val canBeTalkError: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "desc") val desc: String,
    @Json(name = "errorFields") val errorFields: List<Any>,
    @Json(name = "id") val id: String,
    @Json(name = "key") val key: String,
    @Json(name = "msg") val msg: String,
    @Json(name = "sources") val sources: List<String>
)
