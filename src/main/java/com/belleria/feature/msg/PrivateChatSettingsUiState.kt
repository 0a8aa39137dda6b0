package com.belleria.feature.msg

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

/**
 * 私聊设置页 UI 状态。
 */
data class PrivateChatSettingsUiState(
    val peerOpenImUserId: String = "",
    val conversationId: String = "",
    val displayName: String = "",
    val isRemovedUserAccount: Boolean = false,
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType =
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.NONE,
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val isLoading: Boolean = false,
    val isActionLoading: Boolean = false,
    val error: String? = null
) {
    /** 当前联系人成员 ID。 */
    val memberId: Long
        get() = peerOpenImUserId.trim().toLongOrNull() ?: 0L

    /** 对方是否为关注关系。 */
    val isFollowingPeer: Boolean
        get() = hasFollowingRelation(relationType)

    /**
     * 返回对方是否已注销。
     */
    val isDeregisteredPeer: Boolean
        get() = isRemovedUserAccount || displayName.trim() == "该用户已注销"
}
