/*
 * A request entry pairing a non-null memberId with an optional, nullable memberIdKind.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberDisplayBatchRequestItem(
    @Json(name = "memberId")
    val memberId: String = "",
    @Json(name = "memberIdKind")
    val memberIdKind: String? = null
)
