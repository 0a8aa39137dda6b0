/*
 * Moshi shape of a chat session summary; createdTime (text) and createTime (number) are separate
 * JSON keys, and an absent one stays null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AiChatSessionDto(
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "createdTime") val createdTime: String? = null,
    @Json(name = "createTime") val createTime: Long? = null,
    @Json(name = "updateTime") val updateTime: Long? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "latestContent") val latestContent: String? = null,
)
