package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 成员忙闲状态项
 *
 * @param expireAt 过期时间戳
 * @param memberID 成员 ID
 * @param presenceStatus 忙闲状态
 * @param verifiedAt 验证时间戳
 */
public data class BelleRiaAppsServerImInternalServiceGroupsPresenceItem(
    @Json(name = "expireAt")
    public val expireAt: Long,
    @Json(name = "memberID")
    public val memberID: Long,
    @Json(name = "presenceStatus")
    public val presenceStatus: String,
    @Json(name = "verifiedAt")
    public val verifiedAt: Long,
)
