/*
 * Holds the body of a mobile login response as an immutable value mapped by Moshi. It carries
 * member and leader identifiers, role data, user profile details and an access/refresh token pair.
 * Every property is nullable and defaults to null, so a JSON object that lacks any key still maps.
 * Callers must null-check each field before they use it. Each @Json name matches its property
 * name, so the wire key stays fixed even if a Kotlin property is renamed.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * As a data class, its generated equals, hashCode, toString and copy cover all listed properties,
 * including both tokens; copy(accessToken = newToken) swaps one field and keeps the rest.
 */
data class MobileLoginBO(

    @Json(name = "memberId")
    val memberId: Long? = null,

    @Json(name = "leaderId")
    val leaderId: Long? = null,

    @Json(name = "code")
    val code: String? = null,

    @Json(name = "memberName")
    val memberName: String? = null,

    @Json(name = "memberRoleId")
    val memberRoleId: Long? = null,

    @Json(name = "memberRoleName")
    val memberRoleName: String? = null,

    @Json(name = "memberType")
    val memberType: Int? = null,

    @Json(name = "isLeader")
    val isLeader: Boolean? = null,

    @Json(name = "openId")
    val openId: String? = null,

    @Json(name = "outerStatus")
    val outerStatus: Int? = null,

    @Json(name = "roles")
    val roles: List<MemberRoleItem>? = null,

    @Json(name = "userId")
    val userId: Long? = null,

    @Json(name = "account")
    val account: String? = null,

    @Json(name = "userName")
    val userName: String? = null,

    @Json(name = "telCode")
    val telCode: String? = null,

    @Json(name = "phone")
    val phone: String? = null,

    @Json(name = "orgName")
    val orgName: String? = null,

    @Json(name = "jobTitle")
    val jobTitle: String? = null,

    @Json(name = "idCardNo")
    val idCardNo: String? = null,

    @Json(name = "email")
    val email: String? = null,

    @Json(name = "logo")
    val logo: String? = null,

    @Json(name = "userType")
    val userType: Int? = null,

    @Json(name = "updatePwdIntervalDays")
    val updatePwdIntervalDays: Int? = null,

    @Json(name = "imFlag")
    val imFlag: Boolean? = null,

    @Json(name = "accessToken")
    val accessToken: String? = null,

    @Json(name = "refreshToken")
    val refreshToken: String? = null,

    @Json(name = "genderSet")
    val genderSet: Boolean? = null,

    @Json(name = "birthdaySet")
    val birthdaySet: Boolean? = null
)
