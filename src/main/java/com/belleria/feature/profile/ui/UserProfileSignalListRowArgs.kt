package com.belleria.feature.profile.ui

import com.belleria.core.network.api.SenseNetSignalDto

/**
 * 个人主页信号列表行入参：信号卡片 + 点赞 / 评论 / 分享 / 求 AI 回调。
 */
internal data class UserProfileSignalListRowArgs(
    val signal: SenseNetSignalDto,
    val profileNickname: String?,
    val profileAvatar: String?,
    val browseOrderedIds: List<String>,
    val viewerMemberId: String,
    val onOpenDetail: () -> Unit,
    val onOpenComments: () -> Unit,
    val onSignalMemberClick: (String) -> Unit,
    val onToggleLike: () -> Unit,
    /** 点赞动画计数。 */
    val likeBurstNonce: Int = 0,
    val onShare: () -> Unit,
    val onAgent: () -> Unit,
)
