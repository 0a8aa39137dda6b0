/*
 * Keeps the paged list of the member's own signals in one StateFlow, which every operation
 * rewrites by copying the current state. Creating the model starts the first page load and a
 * location lookup side by side. loadFeed resets to page 1 and cancels any pending append, while
 * loadMore adds the next page to the list. After each page, display identity tags are fetched for
 * the new items' member ids and merged in. Like and dislike taps change counts and reactions at
 * once through applyReaction, then take the server's values or roll back on failure.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.signal.SignalEngagementSnapshot

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * 当前成员自己发布的信号列表（分页），实现 [SignalFeedListController]。
 */
class SignalFeedViewModel(
    private val api: SignalDetailApi,
    val memberId: String,
) : ViewModel(), SignalFeedListController {

    private val _uiState = MutableStateFlow(SignalFeedUiState())
    override val uiState: StateFlow<SignalFeedUiState> = _uiState

    /**
     * The last page that was appended successfully; loadMore asks for currentPage + 1 and advances
     * only after that page arrives, so a failed request retries the same page next time.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Held so that loadFeed can cancel an append still in flight; otherwise a stale page could be
     * added to the freshly reset list.
     */
    private var loadMoreJob: Job? = null

    init {
        loadFeed()
        loadUserLocation()
    }

    private fun loadUserLocation() {
        viewModelScope.launch {
            // Tries the fast discover location first and falls back to the trusted current
            // location; any exception becomes null and leaves the previous userLocation in place.
            val coord = runCatching {
                MapManager.getDiscoverFastLocationOrNull()?.coordinate
                    ?: MapManager.getTrustedCurrentLocationOrNull()
            }.getOrNull()
            if (coord != null) {
                _uiState.update { it.copy(userLocation = coord) }
            }
        }
    }

    override fun loadFeed() {
        loadMoreJob?.cancel()
        currentPage = 1
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            try {
                val response = api.listMine(page = 1, size = pageSize)
                val enrichedItems = enrichingSignalCoverAspect(response.items)
                // hasMore stays true whenever a full page came back: with pageSize 20 and exactly
                // 20 signals in total, one more request returns 0 items and only then sets hasMore
                // to false. Reactions are rebuilt from an empty map and old identity tags are
                // dropped.
                _uiState.value = _uiState.value.let {
                    it.copy(
                        items = enrichedItems,
                        isLoading = false,
                        total = response.total,
                        totalLikeCount = response.totalLikeCount,
                        hasMore = response.items.size >= pageSize,
                        reactionMap = buildReactionMap(emptyMap(), enrichedItems),
                        memberDisplayIdentityTags = emptyMap(),
                    )
                }
                // An exception here lands in the catch below, so a failed tag fetch sets
                // errorMessage even though the items are already shown.
                mergeFeedMemberDisplayIdentityTags(replaceExisting = true, itemsToFetch = enrichedItems)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message ?: "网络错误")
            }
        }
    }

    override fun loadMore() {
        // Skips the call while an append is running or after a short page.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        loadMoreJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            try {
                val nextPage = currentPage + 1
                val response = api.listMine(page = nextPage, size = pageSize)
                // Checked right after the network call, so an append cancelled by loadFeed is
                // thrown away before currentPage moves or any items are added.
                ensureActive()
                currentPage = nextPage
                val enrichedItems = enrichingSignalCoverAspect(response.items)
                ensureActive()
                _uiState.value = _uiState.value.let {
                    it.copy(
                        items = it.items + enrichedItems,
                        total = response.total,
                        totalLikeCount = response.totalLikeCount,
                        isLoadingMore = false,
                        hasMore = response.items.size >= pageSize,
                        reactionMap = buildReactionMap(it.reactionMap, enrichedItems),
                    )
                }
                mergeFeedMemberDisplayIdentityTags(replaceExisting = false, itemsToFetch = enrichedItems)
            } catch (_: Exception) {
                // Also reached when loadFeed cancels this job, because the cancellation exception
                // is an Exception, so isLoadingMore is cleared in that case too.
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
            }
        }
    }

    private suspend fun mergeFeedMemberDisplayIdentityTags(
        replaceExisting: Boolean,
        itemsToFetch: List<SignalItem>,
    ) {
        // Ids are trimmed, blank ones dropped and duplicates removed. In append mode, only ids not
        // already in the map are requested: a page owned by A and B, where A is already known,
        // fetches only B.
        val ids = itemsToFetch.map { it.memberId.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return
        val toFetch = if (replaceExisting) ids else {
            val cur = _uiState.value.memberDisplayIdentityTags.keys
            ids.filter { it !in cur }
        }
        if (toFetch.isEmpty()) return
        // The fetched map fully replaces the old tags on a reload and is added to them on an
        // append.
        val fetched = api.fetchMemberDisplayIdentityTagsMap(toFetch)
        _uiState.update { s ->
            s.copy(
                memberDisplayIdentityTags = if (replaceExisting) fetched else s.memberDisplayIdentityTags + fetched,
            )
        }
    }

    private fun buildReactionMap(
        base: Map<String, String>,
        items: List<SignalItem>,
    ): Map<String, String> {
        val next = base.toMutableMap()
        items.forEach { item ->
            when (item.likeType) {
                // likeType 1 means like and 2 means dislike; any other value removes an entry
                // carried over from base, so the map follows the server's latest values.
                1 -> next[item.signalId] = "like"
                2 -> next[item.signalId] = "dislike"
                else -> next.remove(item.signalId)
            }
        }
        return next
    }

    override fun toggleLike(signalId: String) {
        performToggle(signalId, "like") { api.toggleLike(signalId, ToggleLikeRequest(memberId)) }
    }

    override fun toggleDislike(signalId: String) {
        performToggle(signalId, "dislike") { api.toggleDislike(signalId, ToggleLikeRequest(memberId)) }
    }

    private fun performToggle(signalId: String, action: String, apiCall: suspend () -> ToggleLikeResponse) {
        val currentReaction = _uiState.value.reactionMap[signalId]
        // Tapping the reaction that is already active clears it; tapping the other one switches to
        // it.
        val desiredReaction = if (currentReaction == action) null else action
        // The optimistic change is applied at once, before the request starts, so the UI does not
        // wait for the network.
        applyReaction(signalId, currentReaction, desiredReaction)

        viewModelScope.launch {
            try {
                val result = apiCall()
                // The server's flags decide the final state; if both are set, like wins.
                val finalReaction = when {
                    result.liked -> "like"
                    result.disliked -> "dislike"
                    else -> null
                }
                _uiState.update { s ->
                    val nextMap = buildMap {
                        putAll(s.reactionMap)
                        if (finalReaction != null) put(signalId, finalReaction) else remove(signalId)
                    }
                    // Turns the final reaction back into the likeType code used by
                    // buildReactionMap: 1 for like, 2 for dislike, 0 for none.
                    val lt = finalReaction?.let { r ->
                        when (r) { "like" -> 1; "dislike" -> 2; else -> 0 }
                    } ?: 0
                    s.copy(
                        reactionMap = nextMap,
                        items = s.items.map { item ->
                            if (item.signalId != signalId) return@map item
                            // The item's counts are replaced with the server's numbers, but
                            // totalLikeCount keeps the optimistic change made by applyReaction.
                            item.copy(
                                likeCount = result.likeCount,
                                dislikeCount = result.dislikeCount,
                                likeType = lt,
                            )
                        },
                    )
                }
            } catch (_: Exception) {
                // 请求失败时回滚乐观更新
                applyReaction(signalId, desiredReaction, currentReaction)
            }
        }
    }

    private fun applyReaction(signalId: String, prev: String?, next: String?) {
        _uiState.update { s ->
            val likeDelta = (if (prev == "like") -1 else 0) + (if (next == "like") 1 else 0)
            val dislikeDelta = (if (prev == "dislike") -1 else 0) + (if (next == "dislike") 1 else 0)
            val rMap = buildMap {
                putAll(s.reactionMap)
                if (next != null) put(signalId, next) else remove(signalId)
            }
            val nextNonces = bumpLikeBurstNonce(s.likeBurstNonceBySignalId, signalId, prev, next)
            s.copy(
                reactionMap = rMap,
                likeBurstNonceBySignalId = nextNonces,
                totalLikeCount = maxOf(0, s.totalLikeCount + likeDelta),
                items = s.items.map { item ->
                    if (item.signalId != signalId) return@map item
                    item.copy(
                        likeCount = maxOf(0, item.likeCount + likeDelta),
                        dislikeCount = maxOf(0, item.dislikeCount + dislikeDelta),
                    )
                },
            )
        }
    }

    override fun applyEngagementSnapshot(snapshot: SignalEngagementSnapshot) {
        _uiState.update { it.withEngagementSnapshot(snapshot) }
    }

    override fun toggleTextBodyExpand(signalId: String) {
        // Blank ids are ignored; any other id is added to the expanded set or removed if it is
        // already there.
        if (signalId.isBlank()) return
        _uiState.update { s ->
            val next = s.bodyExpandedSignalIds.toMutableSet()
            if (next.contains(signalId)) next.remove(signalId) else next.add(signalId)
            s.copy(bodyExpandedSignalIds = next)
        }
    }
}
