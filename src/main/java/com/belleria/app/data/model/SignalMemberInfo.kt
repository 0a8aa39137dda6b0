/*
 * Holds optional member display data: nickname and avatar, both nullable and null when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalMemberInfo(
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar")   val avatar: String? = null,
)
