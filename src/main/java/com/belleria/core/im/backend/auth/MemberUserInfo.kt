/*
 * Nested user details from which phoneLogin builds its User and preferred token.
 */
package com.belleria.core.im.backend.auth

data class MemberUserInfo(
    val memberId: Long?,
    val userId: Long?,
    val memberName: String?,
    val userName: String?,
    val logo: String?,       // 头像文字来源，取不到时用手机号后两位
    val accessToken: String?
)
