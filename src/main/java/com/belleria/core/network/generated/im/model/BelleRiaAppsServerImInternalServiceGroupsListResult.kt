package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 群列表结果
 *
 * @param groups 群列表
 * @param total 总数
 */
public data class BelleRiaAppsServerImInternalServiceGroupsListResult(
    @Json(name = "groups")
    public val groups: List<BelleRiaAppsServerImInternalServiceGroupsGroupItem>,
    @Json(name = "total")
    public val total: Int,
)
