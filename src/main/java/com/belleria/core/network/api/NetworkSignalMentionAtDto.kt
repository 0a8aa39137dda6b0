/*
 * Moshi model of one mention entry; absent JSON keys leave its fields null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class NetworkSignalMentionAtDto(
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "memberIdKind") val memberIdKind: String? = null
)
