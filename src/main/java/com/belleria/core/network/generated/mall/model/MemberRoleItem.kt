package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 分组成员VO */
data class MemberRoleItem(
    @Json(name = "roleId") val roleId: Long? = null,
    @Json(name = "roleName") val roleName: String? = null,
    @Json(name = "roleType") val roleType: Int? = null,
)
