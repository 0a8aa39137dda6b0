/*
 * One bargain-session member as read by Moshi; every property is nullable and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The Any? fields take any JSON type; Moshi decodes a number such as 42 as the Double 42.0.
 */
data class BargainSessionMemberDto(
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "userId") val userId: Any? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "role") val role: Int? = null,
    @Json(name = "joinTime") val joinTime: String? = null,
    @Json(name = "totalBargainAmount") val totalBargainAmount: Any? = null,
    @Json(name = "bargainCount") val bargainCount: Int? = null
)
