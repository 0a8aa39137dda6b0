/*
 * userId and both tokens are required; member and leader details are optional untyped maps, and
 * isFirstLogin defaults to false.
 */
package com.belleria.core.network.gateway

import com.belleria.core.network.api.UserInfoDto

data class LoginGatewayResult(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val memberId: String? = null,
    val userInfo: UserInfoDto? = null,
    val memberInfo: Map<String, Any>? = null,
    val leaderInfo: Map<String, Any>? = null,
    val isFirstLogin: Boolean = false,
)
