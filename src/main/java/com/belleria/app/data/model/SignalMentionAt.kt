/*
 * Holds a mention target: memberId and nickname default to empty strings, and memberIdKind
 * defaults to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalMentionAt(
    @Json(name = "memberId")   val memberId: String = "",
    @Json(name = "nickname")   val nickname: String = "",
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
)
