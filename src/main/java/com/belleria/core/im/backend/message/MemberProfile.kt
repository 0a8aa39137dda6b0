package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

/**
 * 会员基本资料
 *
 * @property memberId 会员ID
 * @property openImUserId openimUserId
 * @property name 昵称
 * @property avatar 头像URL
 * @property relationType 与当前用户的联系人关系
 */
data class MemberProfile(
    val memberId: Long,
    val openImUserId: String,
    val name: String,
    val avatar: String?,
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
)
