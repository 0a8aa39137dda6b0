package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 会员角色信息 */
data class MemberRoleResp(
    @Json(name = "roleId") val roleId: Long? = null,
    @Json(name = "roleName") val roleName: String? = null,
)
