package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 群成员列表结果
 *
 * @param groupID 群 ID
 * @param managedGroupID 群账号 ID
 * @param members 成员列表
 */
public data class BelleRiaAppsServerImInternalServiceGroupsListMembersResult(
    @Json(name = "groupID")
    public val groupID: String,
    @Json(name = "managedGroupID")
    public val managedGroupID: String,
    @Json(name = "members")
    public val members: List<BelleRiaAppsServerImInternalServiceGroupsGroupMemberItem>,
)
