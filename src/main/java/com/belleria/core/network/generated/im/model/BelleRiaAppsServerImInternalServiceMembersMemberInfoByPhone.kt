package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 根据手机号查询成员信息
 *
 * @param avatar 头像
 * @param createTime 创建时间
 * @param memberID 成员 ID
 * @param name 昵称
 * @param phone 手机号
 * @param relationType 关系类型
 */
public data class BelleRiaAppsServerImInternalServiceMembersMemberInfoByPhone(
    @Json(name = "avatar")
    public val avatar: String,
    @Json(name = "createTime")
    public val createTime: String,
    @Json(name = "memberID")
    public val memberID: String,
    @Json(name = "name")
    public val name: String,
    @Json(name = "phone")
    public val phone: String,
    @Json(name = "relationType")
    public val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
)
