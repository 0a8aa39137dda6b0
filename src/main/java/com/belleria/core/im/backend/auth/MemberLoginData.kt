/*
 * Login reply data; phoneLogin takes the token from any of these.
 */
package com.belleria.core.im.backend.auth

data class MemberLoginData(
    val userInfo: MemberUserInfo?,
    val accessToken: String?,
    val token: String?
)
