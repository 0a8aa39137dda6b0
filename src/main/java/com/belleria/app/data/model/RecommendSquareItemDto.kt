package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem

/**
 * 推荐广场列表项。
 */
data class RecommendSquareItemDto(
    val id: String = "",
    val publisherMemberId: String = "",
    val publisherNickname: String = "",
    val publisherAvatar: String = "",
    val publisherMemberIdKind: String? = null,
    val sourceType: String? = null,
    val createdAt: Long = 0L,
    val locationDisplayName: String = "",
    val title: String = "",
    val summary: String = "",
    val contentBlock: RecommendSquareContentDto? = null,
    val tags: List<String> = emptyList(),
    val mentionAt: List<SignalMentionAt> = emptyList(),
    val linked: List<SignalLinkedRef> = emptyList(),
    val participatingOnlineActivities: List<SignalOnlineActivityParticipationItem> = emptyList(),
)
