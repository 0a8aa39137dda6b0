/*
 * Loads the first page of the Discover recommendation feed, starting at offset 0, and replaces the
 * feed state with it. Any await can outlast a newer load, so the results are dropped whenever the
 * caller's generation no longer matches feedLoadGeneration. Items are published first; identity
 * tags are merged and the agent top line is fetched and written afterwards.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.app.ui.explore.SquareFeedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun ConsumptionFeedViewModel.loadFirstPageFeed(
    scope: CoroutineScope,
    generation: Long,
) {
    val loc = _uiState.value.userLocation
    val feedDef = scope.async {
        squareApi.fetchRecommendSquareList(
            params = RecommendSquareListParams(
                offset = 0,
                size = pageSize.toLong(),
                lat = loc?.latitude,
                lon = loc?.longitude,
                feedScope = SquareFeedScope.Discover.wireValue,
            ),
        )
    }
    val response = feedDef.await()
    if (generation != feedLoadGeneration) return
    // Unmappable entries are dropped, and when a signalId repeats the first occurrence wins.
    val mapped = response.data.mapNotNull { it.toSignalItemFromRecommendOrNull() }.distinctBy { it.signalId }
    val withAspect = enrichingSignalCoverAspect(mapped)
    // Stored for loadMoreFeed, which requests its next page from this offset.
    squareRecommendNextOffset = response.nextOffset
    val reset = _uiState.value.copy(
        isLoading = false,
        items = withAspect,
        total = 0,
        totalLikeCount = 0,
        hasMore = response.hasMore,
        reactionMap = buildReactionMap(emptyMap(), withAspect),
        bodyExpandedSignalIds = emptySet(),
        authorFollowedMap = emptyMap(),
        followLoadingMemberId = null,
        newCount = 0,
        agentFeedTopLine = "",
        memberDisplayIdentityTags = emptyMap(),
    )
    _uiState.value = reset
    mergeFeedMemberDisplayIdentityTags(replaceExisting = true, withAspect)
    // Read before the flag is set, so the refresh sees whether a page had loaded earlier.
    val alreadyHasPageData = watchingFeedReadyForAck
    val onlineLine = refreshAgentFeedTopLine(alreadyHasPageData)
    watchingFeedReadyForAck = true
    // Checked again because the top-line refresh suspends, and a newer load may have reset the
    // state in the meantime.
    if (generation != feedLoadGeneration) return
    _uiState.value = _uiState.value.copy(agentFeedTopLine = onlineLine)
}
