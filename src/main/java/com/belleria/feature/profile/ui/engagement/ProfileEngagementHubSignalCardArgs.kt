package com.belleria.feature.profile.ui.engagement

import com.belleria.core.network.api.SenseNetSignalDto

/**
 * 信号卡片所需参数的聚合；[onOpenDetail] 打开详情，[onMemberClick] 接收被点击成员的 ID。
 */
data class ProfileEngagementHubSignalCardArgs(
    val signal: SenseNetSignalDto,
    val viewerMemberId: String,
    val isFirstCard: Boolean,
    val memberDisplayIdentityTags: Map<String, List<String>> = emptyMap(),
    val onOpenDetail: () -> Unit,
    val onMemberClick: (String) -> Unit,
)
