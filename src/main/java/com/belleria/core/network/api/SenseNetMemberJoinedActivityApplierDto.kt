package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 参加用户（报名成员）JSON模型。
 */
data class SenseNetMemberJoinedActivityApplierDto(
    /**
     * @property memberID 用户ID。
     */
    @Json(name = "memberID")
    val memberID: String? = null,
    /**
     * @property memberName 用户名称。
     */
    @Json(name = "memberName")
    val memberName: String? = null,
    /**
     * @property avatar 用户头像地址。
     */
    @Json(name = "avatar")
    val avatar: String? = null
)
