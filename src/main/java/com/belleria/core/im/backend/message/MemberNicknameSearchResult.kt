package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

/**
 * 成员昵称搜索结果的领域模型
 *
 * @property memberId 会员ID
 * @property nickname 成员昵称
 * @property avatar 成员头像URL（可能为空）
 * @property relationType 与当前用户的联系人关系
 */
data class MemberNicknameSearchResult(
    val memberId: Long,
    val nickname: String,
    val avatar: String?,
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
)
