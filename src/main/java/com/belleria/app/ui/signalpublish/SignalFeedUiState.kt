package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalItem
import com.belleria.core.common.integration.MapCoordinate

/**
 * Immutable state for the signal feed. Defaults describe an empty, idle feed, but hasMore starts
 * true so paging is not treated as exhausted before anything loads. Per-item maps and sets are
 * keyed by signal id or member id, as noted on each.
 */
data class SignalFeedUiState(
    val isLoading: Boolean = false,
    val items: List<SignalItem> = emptyList(),
    val total: Int = 0,
    /** 当前列表各条点赞数之和 */
    val totalLikeCount: Int = 0,
    val errorMessage: String? = null,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val reactionMap: Map<String, String> = emptyMap(),
    /** 点赞动画触发计数，按 signal id 记录 */
    val likeBurstNonceBySignalId: Map<String, Int> = emptyMap(),
    val userLocation: MapCoordinate? = null,
    /** 已展开正文的条目 signal id */
    val bodyExpandedSignalIds: Set<String> = emptySet(),
    /** 作者已被当前用户关注（member.id → true） */
    val authorFollowedMap: Map<String, Boolean> = emptyMap(),
    /** 正在请求关注的 member.id */
    val followLoadingMemberId: String? = null,
    /** 个性化推荐最近一条策略摘要 */
    val recommendationSummary: String? = null,
    /** 增量拉取累积的新条数 */
    val newCount: Int = 0,
    /** Agent 动态铃铛：发现未读 */
    val agentFoundUnreadCount: Int = 0,
    /** Agent 动态铃铛：回应未读 */
    val agentReplyUnreadCount: Int = 0,
    /** Agent 缓冲区 top 信号首行（空字符串不展示） */
    val agentFeedTopLine: String = "",
    /** Agent 缓冲区落地层：null 时不展示 */
    val feedAgentPanel: FeedAgentPanelState? = null,
    /** 信号作者的 identity tags，按 member id */
    val memberDisplayIdentityTags: Map<String, List<String>> = emptyMap(),
)
