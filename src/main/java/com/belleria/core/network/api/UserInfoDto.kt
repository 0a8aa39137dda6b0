/*
 * Holds the user and session fields that Moshi decodes from a JSON payload, covering identifiers,
 * tokens, profile fields and binding state. Every property is nullable and defaults to null, so
 * JSON without a key still decodes, and callers must handle null for each field.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class UserInfoDto(
    @Json(name = "userId") val userId: String? = null,
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "memberNo") val memberNo: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "isValid") val isValid: Boolean? = null,
    @Json(name = "expireTime") val expireTime: String? = null,
    @Json(name = "accessToken") val accessToken: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "userName") val userName: String? = null,
    @Json(name = "nickName") val nickName: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "headIcon") val headIcon: String? = null,
    @Json(name = "headImg") val headImg: String? = null,
    @Json(name = "headUrl") val headUrl: String? = null,
    @Json(name = "gender") val gender: String? = null,
    @Json(name = "genderSet") val genderSet: Boolean? = null,
    @Json(name = "isLeader") val isLeader: Boolean? = null,
    @Json(name = "memberRoleId") val memberRoleId: Any? = null,
    @Json(name = "birthday") val birthday: String? = null,
    @Json(name = "birthdaySet") val birthdaySet: Boolean? = null,
    @Json(name = "desc") val desc: String? = null,
    @Json(name = "inviterCode") val inviterCode: String? = null,
    @Json(name = "inviterName") val inviterName: String? = null,
    @Json(name = "remainBindSeconds") val remainBindSeconds: Int? = null,
)
