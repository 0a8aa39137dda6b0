package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.app.ui.explore.SquareFeedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun ConsumptionFeedViewModel.loadFirstPageFeed(
    scope: CoroutineScope,
    generation: Long,
) {
    val loc = _uiState.value.userLocation
    val feedDef = scope.async {
        fetchRecommendSquareList(
            squareApi,
            params = RecommendSquareListParams(
                offset = 0,
                limit = pageSize,
                lat = loc?.latitude,
                lng = loc?.longitude,
                scope = SquareFeedScope.Discover.wireValue,
            ),
        )
    }
    val response = feedDef.await()
    // A newer load may have started while this request was in flight. Dropping this response keeps
    // stale data from replacing it.
    if (generation != feedLoadGeneration) return
    // Entries that fail mapping are dropped, and distinctBy keeps only the first item for each
    // signalId.
    val mapped = response.data.mapNotNull { it.toSignalItemFromRecommendOrNull() }.distinctBy { it.signalId }
    val withAspect = enrichingSignalCoverAspect(mapped)
    squareRecommendNextOffset = response.nextOffset
    val reset = _uiState.value.copy(
        isRefreshing = false,
        items = withAspect,
        0,
        0,
        hasMore = response.hasMore,
        reactionMap = buildReactionMap(emptyMap(), withAspect),
        selectedIds = emptySet(),
        tagMap = emptyMap(),
        selectedItem = null,
        feedPage = 0,
        totalCount = 0,
        newCount = 0,
        topLine = "",
        memberTags = emptyMap(),
    )
    _uiState.value = reset
    mergeFeedMemberDisplayIdentityTags(replaceFresh = true, withAspect)
    // Read before the flag is set to true, so the top-line refresh can tell the first completed
    // load apart from later ones.
    val alreadyHasPageData = watchingFeedReadyForAck
    val onlineLine = refreshAgentFeedTopLine(alreadyHasPageData)
    watchingFeedReadyForAck = true
    // refreshAgentFeedTopLine suspends, so the generation is checked again before the top line is
    // written.
    if (generation != feedLoadGeneration) return
    _uiState.value = _uiState.value.copy(topLine = onlineLine)
}
