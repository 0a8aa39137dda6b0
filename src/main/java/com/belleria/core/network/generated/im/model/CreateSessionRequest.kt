package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 创建IM(比如私信)会话请求
 *
 */
data class CreateSessionRequest(
    /* 目标成员ID */
    @Json(name = "targetMemberId")
    val targetMemberId: Int,
    @Json(name = "bizSceneCode")
    val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = null
)
