/*
 * Carries one message type's latest content, time, unread count and icon, as mapped from JSON by
 * Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MsgTypeDto(
    @Json(name = "typeName") val typeName: String? = null,
    @Json(name = "typeId") val typeId: Int? = null,
    @Json(name = "latestContent") val latestContent: String? = null,
    @Json(name = "latestTime") val latestTime: String? = null,
    @Json(name = "unReadCount") val unReadCount: Int? = null,
    @Json(name = "icon") val icon: String? = null,
)
