package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** OpenIM 用户 Token 凭证响应 */
data class OpenIMCredentialResponse(

    @Json(name = "platformId")
    val platformId: Int,

    /** Token 过期时间 */
    @Json(name = "tokenExpiresAt")
    val tokenExpiresAt: String,

    /** OpenIM 用户 Token */
    @Json(name = "userToken")
    val userToken: String,

    /** OpenIM WebSocket 接入点 */
    @Json(name = "wsUrl")
    val wsUrl: String
)
