/*
 * Appends the next page of the Discover feed starting at squareRecommendNextOffset, with
 * isLoadingMore set while it runs. A page whose items are all already shown or unmappable still
 * advances the offset and triggers another request, up to five requests in total. After each
 * request, generationAtStart is checked against feedLoadGeneration so that a reset feed is not
 * given items from an older load.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull
import com.belleria.app.data.remote.fetchRecommendSquareList
import com.belleria.app.ui.explore.SquareFeedScope

internal suspend fun ConsumptionFeedViewModel.loadMoreFeed(generationAtStart: Long) {
    if (generationAtStart != feedLoadGeneration) return
    _uiState.value = _uiState.value.copy(isLoadingMore = true)
    try {
        val loc = _uiState.value.userLocation
        var gateAttempt = 0
        // Pages that yield no new items are skipped, up to five requests.
        while (gateAttempt < 5) {
            gateAttempt++
            if (generationAtStart != feedLoadGeneration) return
            val response = squareApi.fetchRecommendSquareList(
                params = RecommendSquareListParams(
                    offset = squareRecommendNextOffset,
                    size = pageSize.toLong(),
                    lat = loc?.latitude,
                    lon = loc?.longitude,
                    feedScope = SquareFeedScope.Discover.wireValue,
                ),
            )
            if (generationAtStart != feedLoadGeneration) return
            // An empty page ends pagination at once, even if the previous response reported
            // hasMore.
            if (response.data.isEmpty()) {
                _uiState.value = _uiState.value.copy(isLoadingMore = false, hasMore = false)
                return
            }
            // Advanced before filtering, so a page made up only of duplicates still moves the
            // cursor forward.
            squareRecommendNextOffset = response.nextOffset
            val existingIds = _uiState.value.items.map { it.signalId }.toSet()
            // Blank ids and ids already shown are removed. For example, a 20-item page whose 20
            // ids are all known leaves nothing, and the loop requests again.
            val newItems = response.data.mapNotNull { it.toSignalItemFromRecommendOrNull() }
                .filter { !it.signalId.isBlank() && !existingIds.contains(it.signalId) }
                .distinctBy { it.signalId }
            val newWithAspect = enrichingSignalCoverAspect(newItems)
            if (newWithAspect.isNotEmpty()) {
                val updated = _uiState.value.items + newWithAspect
                _uiState.value = _uiState.value.copy(
                    items = updated,
                    hasMore = response.hasMore,
                    isLoadingMore = false,
                    reactionMap = buildReactionMap(_uiState.value.reactionMap, newWithAspect),
                )
                mergeFeedMemberDisplayIdentityTags(replaceExisting = false, items = newWithAspect)
                return
            }
            // Pagination is marked finished when the server reports no more pages, or when the
            // fifth request in a row adds no new items.
            if (!response.hasMore || gateAttempt == 5) {
                _uiState.value = _uiState.value.copy(isLoadingMore = false, hasMore = false)
                return
            }
        }
    } catch (_: Exception) {
        // On failure hasMore is left as it was so a later call can try again, and a load that has
        // been superseded leaves the state untouched.
        if (generationAtStart != feedLoadGeneration) return
        _uiState.value = _uiState.value.copy(isLoadingMore = false)
    }
}
