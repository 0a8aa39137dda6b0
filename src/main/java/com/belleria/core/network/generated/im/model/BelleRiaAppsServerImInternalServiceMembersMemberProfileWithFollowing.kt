package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 带关注状态的成员信息
 *
 * @param avatar 头像
 * @param memberID 成员 ID
 * @param name 昵称
 * @param relationType 关系类型
 */
public data class BelleRiaAppsServerImInternalServiceMembersMemberProfileWithFollowing(
    @Json(name = "avatar")
    public val avatar: String,
    @Json(name = "memberID")
    public val memberID: String,
    @Json(name = "name")
    public val name: String,
    @Json(name = "relationType")
    public val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
)
