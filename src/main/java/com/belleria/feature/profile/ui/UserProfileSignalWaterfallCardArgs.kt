package com.belleria.feature.profile.ui

import com.belleria.core.network.api.SenseNetSignalDto

/** 用户主页信号瀑布卡入参。 */
data class UserProfileSignalWaterfallCardArgs(
    val signal: SenseNetSignalDto,
    val profileNickname: String?,
    val profileAvatar: String?,
    val viewerMemberId: String,
    val isFirstCard: Boolean,
    val likeBurstNonce: Int,
    val memberDisplayIdentityTags: Map<String, List<String>>,
    val onOpenDetail: () -> Unit,
    val onToggleLike: () -> Unit,
    val onMemberClick: (String) -> Unit,
)
