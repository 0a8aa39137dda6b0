package com.belleria.app.ui.signalpublish

import com.belleria.core.common.signal.SignalEngagementSnapshot
import kotlinx.coroutines.flow.StateFlow

/** 信圈 Feed 列表控制器。 */
interface SignalFeedListController {
    /**
     * The UI only reads this StateFlow; every change goes through the methods below.
     */
    val uiState: StateFlow<SignalFeedUiState>

    /**
     * Methods without a body must be implemented, and those with default bodies may stay no-ops.
     */
    fun loadFeed()
    fun loadMore()
    fun toggleLike(signalId: String)
    fun toggleDislike(signalId: String)
    /** 默认无操作。 */
    fun toggleFollowForMember(authorMemberId: String) {}
    fun toggleTextBodyExpand(signalId: String)

    /**
     * 进入详情前记录待刷新的条目；返回后的刷新见 [refreshPendingDetailIfNeeded]。默认无操作。
     */
    fun notePendingDetailRefresh(signalId: String) {}

    /**
     * 若从详情返回后有待刷新的条目则刷新该条。默认无操作。
     */
    fun refreshPendingDetailIfNeeded() {}

    /**
     * Apply detail-page engagement changes（likes/dislikes）to the in-memory Feed list. No-op by default.
     */
    fun applyEngagementSnapshot(snapshot: SignalEngagementSnapshot) {}
}
