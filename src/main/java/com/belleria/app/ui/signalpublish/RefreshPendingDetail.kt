/*
 * Re-reads one signal's detail and applies its like, dislike and comment counts and likeType to
 * the state as an engagement snapshot. A failed request, or a detail whose signalId differs from
 * sid, leaves the state unchanged.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.signal.SignalEngagementSnapshot
import kotlinx.coroutines.flow.update

internal suspend fun refreshPendingDetail(
    viewModel: ConsumptionFeedViewModel,
    sid: String
) {
    val detail = runCatching { viewModel.api.getDetail(sid) }.getOrNull() ?: return
    if (detail.signalId != sid) return
    viewModel._uiState.update { state ->
        state.withEngagementSnapshot(
            SignalEngagementSnapshot(
                signalId = sid,
                likeCount = detail.likeCount,
                dislikeCount = detail.dislikeCount,
                commentCount = detail.commentCount,
                likeType = detail.likeType,
            ),
        )
    }
}
