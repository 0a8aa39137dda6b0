/*
 * Describes one bullet-screen entry from getBargainBulletScreens: sender nickname and avatar,
 * message content, an amount, a timestamp and a priority.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainBulletDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "timestamp") val timestamp: Long? = null,
    @Json(name = "priority") val priority: Int? = null
)
