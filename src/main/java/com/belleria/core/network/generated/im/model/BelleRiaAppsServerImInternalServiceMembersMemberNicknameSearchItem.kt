package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 昵称模糊搜索单条成员信息
 *
 * @param avatar 头像
 * @param memberID 成员 ID（字符串形式）
 * @param nickname 昵称
 * @param relationType 关系类型
 */
public data class BelleRiaAppsServerImInternalServiceMembersMemberNicknameSearchItem(
    @Json(name = "avatar")
    public val avatar: String,
    @Json(name = "memberID")
    public val memberID: String,
    @Json(name = "nickname")
    public val nickname: String,
    @Json(name = "relationType")
    public val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
)
