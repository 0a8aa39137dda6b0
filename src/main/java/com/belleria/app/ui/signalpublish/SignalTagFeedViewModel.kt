/*
 * Drives a paged feed of signals for one topic tag and publishes everything the screen needs
 * through a single SignalFeedUiState flow. Construction starts the first page load and a
 * best-effort location lookup. loadFeed restarts from page 1 and cancels any load still running,
 * while loadMore appends the next page and fetches identity tags only for members not yet known.
 * Like and dislike taps change counts in place right away, then take the server's answer, or are
 * reversed if the call fails. Changing the sort mode reloads the feed from the start.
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

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SignalTagFeedViewModel(
    private val api: SignalDetailApi,
    private val topicTag: String,
    val memberId: String,
    /** When non-blank, passed to [SignalDetailApi.listByTag]. */
    private val onlineActivityId: String? = null
) : ViewModel(), SignalFeedListController {

    private val _uiState = MutableStateFlow(SignalFeedUiState())
    override val uiState: StateFlow<SignalFeedUiState> = _uiState

    /**
     * Starts at Hot; every request reads the current value, so a change through setSortMode
     * applies to all later pages.
     */
    private val _sortMode = MutableStateFlow(TagFeedSort.Hot)
    val sortMode: StateFlow<TagFeedSort> = _sortMode.asStateFlow()

    /**
     * One-based number of the last page fetched successfully; loadMore advances it only after a
     * response arrives, so a failed request retries the same page.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Kept so loadFeed can cancel a pending first-page load or load-more before starting over.
     */
    private var feedJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * Both calls only launch coroutines in viewModelScope, so construction does not wait on the
     * network.
     */
    init {
        loadFeed()
        loadUserLocation()
    }

    /** The trimmed [onlineActivityId], or null when it is missing or blank. */
    internal fun onlineActivityIdForNavigation(): String? =
        onlineActivityId?.trim()?.takeIf { it.isNotBlank() }

    fun setSortMode(mode: TagFeedSort) {
        // Selecting the mode already in use does nothing, which avoids a redundant reload.
        if (_sortMode.value == mode) return
        _sortMode.value = mode
        loadFeed()
    }

    private fun loadUserLocation() {
        viewModelScope.launch {
            // Tries the fast location first, then falls back to the trusted current location; any
            // exception becomes null, and a null result leaves userLocation as it was.
            runCatching {
                MapManager.getDiscoverFastLocationOrNull()?.coordinate
                    ?: MapManager.getTrustedCurrentLocationOrNull()
            }.getOrNull()?.let { coordinate ->
                _uiState.update { it.copy(userLocation = coordinate) }
            }
        }
    }

    override fun loadFeed() {
        currentPage = 1
        feedJob?.cancel()
        loadMoreJob?.cancel()
        feedJob = viewModelScope.launch {
            // Clears the previous error so a retry does not keep showing a stale message while
            // loading.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            try {
                // Always requests page 1; a blank onlineActivityId is sent as null.
                val response = api.listByTag(
                    tag = topicTag,
                    page = 1,
                    size = pageSize,
                    sort = _sortMode.value.apiValue,
                    onlineActivityId = onlineActivityId?.takeIf { it.isNotBlank() }
                )
                val enriched = enrichingSignalCoverAspect(response.items)
                // Replaces the list outright. hasMore stays true after a full page, so with
                // pageSize 20 a final page of exactly 20 items needs one more, empty request to
                // set it false. The reaction map is rebuilt from scratch and identity tags are
                // cleared before the merge below.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = enriched,
                    total = response.total,
                    totalLikeCount = response.totalLikeCount,
                    hasMore = response.items.size >= pageSize,
                    reactionMap = buildReactionMap(emptyMap(), enriched),
                    memberDisplayIdentityTags = emptyMap()
                )
                // Runs after the list is published, so items appear before their tags; a failure
                // here reaches the catch below and sets errorMessage.
                mergeFeedMemberDisplayIdentityTags(replaceExisting = true, items = enriched)
            } catch (e: Exception) {
                // Rethrown so a load that was cancelled by a newer loadFeed does not write an
                // error over the newer state.
                if (e is CancellationException) throw e
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "\u7f51\u7edc\u9519\u8bef"
                )
            }
        }
    }

    override fun loadMore() {
        // Blocks overlapping load-more requests and stops once the last page has been seen.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        loadMoreJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            try {
                val nextPage = currentPage + 1
                val response = api.listByTag(
                    tag = topicTag,
                    page = nextPage,
                    size = pageSize,
                    sort = _sortMode.value.apiValue,
                    onlineActivityId = onlineActivityId?.takeIf { it.isNotBlank() }
                )
                currentPage = nextPage
                val enriched = enrichingSignalCoverAspect(response.items)
                // State is read again after the request completes, so reactions toggled during the
                // wait are kept.
                val current = _uiState.value
                _uiState.value = current.copy(
                    isLoadingMore = false,
                    items = current.items + enriched,
                    total = response.total,
                    totalLikeCount = response.totalLikeCount,
                    hasMore = response.items.size >= pageSize,
                    reactionMap = buildReactionMap(current.reactionMap, enriched),
                )
                mergeFeedMemberDisplayIdentityTags(replaceExisting = false, items = enriched)
            } catch (e: Exception) {
                // Failures only clear the loading flag; currentPage is unchanged, so the next call
                // requests the same page again.
                _uiState.value = _uiState.value.copy(isLoadingMore = false)
            }
        }
    }

    /**
     * Fetches display identity tags for the members of [items]. A fresh load replaces the whole map;
     * otherwise only members not yet known are fetched and added.
     */
    private suspend fun mergeFeedMemberDisplayIdentityTags(
        replaceExisting: Boolean,
        items: List<SignalItem>,
    ) {
        // Ids are trimmed, blanks dropped and duplicates removed, for example [" a", "a", ""]
        // becomes ["a"].
        val batchIds =
            items.map { it.memberId.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .let { ids ->
                    if (ids.isEmpty()) return@let ids
                    if (replaceExisting) {
                        ids
                    } else {
                        // For appended pages, members already present in the map are skipped, so
                        // each member is fetched only once.
                        val known = _uiState.value.memberDisplayIdentityTags.keys
                        ids.filterNot { it in known }
                    }
                }
        if (batchIds.isEmpty()) return
        // Exceptions are not caught here and reach the caller's catch block.
        val resolved = api.fetchMemberDisplayIdentityTagsMap(batchIds)
        _uiState.update { state ->
            state.copy(
                memberDisplayIdentityTags = if (replaceExisting) {
                    resolved
                } else {
                    // On a key clash, the newly fetched value replaces the old one.
                    state.memberDisplayIdentityTags + resolved
                },
            )
        }
    }

    /**
     * Overlays the like state of items onto base, keyed by signalId: likeType 1 maps to "like", 2
     * to "dislike", and any other value removes the entry, so a stale entry in base is cleared.
     */
    private fun buildReactionMap(
        base: Map<String, String>,
        items: List<SignalItem>,
    ): Map<String, String> {
        val m = base.toMutableMap()
        items.forEach { item ->
            when (item.likeType) {
                1 -> m[item.signalId] = "like"
                2 -> m[item.signalId] = "dislike"
                else -> m.remove(item.signalId)
            }
        }
        return m
    }

    override fun toggleLike(signalId: String) {
        performToggle(signalId, "like") {
            api.toggleLike(signalId, ToggleLikeRequest(memberId))
        }
    }

    override fun toggleDislike(signalId: String) {
        performToggle(signalId, "dislike") {
            api.toggleDislike(signalId, ToggleLikeRequest(memberId))
        }
    }

    private fun performToggle(
        signalId: String,
        action: String,
        apiCall: suspend () -> ToggleLikeResponse,
    ) {
        val prev = _uiState.value.reactionMap[signalId]
        // Tapping the active reaction clears it; tapping the other one switches. For example, prev
        // "like" with action "dislike" gives next "dislike".
        val next = if (prev == action) null else action
        // Applied optimistically before the request so the UI responds at once.
        applyReaction(signalId, prev, next)
        viewModelScope.launch {
            try {
                val resp = apiCall()
                // If the server reports both liked and disliked, liked wins.
                val serverReaction = when {
                    resp.liked -> "like"
                    resp.disliked -> "dislike"
                    else -> null
                }
                _uiState.update { s ->
                    val reactionMap = if (serverReaction != null) {
                        s.reactionMap + (signalId to serverReaction)
                    } else {
                        s.reactionMap - signalId
                    }
                    // The server's counts replace the optimistic ones for this item;
                    // totalLikeCount is not recalculated and keeps the optimistic value.
                    val items = s.items.map { item ->
                        if (item.signalId == signalId) {
                            item.copy(
                                likeCount = resp.likeCount,
                                dislikeCount = resp.dislikeCount,
                                likeType = when (serverReaction) {
                                    "like" -> 1
                                    "dislike" -> 2
                                    else -> 0
                                },
                            )
                        } else {
                            item
                        }
                    }
                    s.copy(
                        reactionMap = reactionMap,
                        items = items,
                    )
                }
            } catch (_: Exception) {
                // Rolls back by applying the reverse transition, next to prev, which undoes the
                // count deltas from the optimistic step.
                applyReaction(signalId, next, prev)
            }
        }
    }

    private fun applyReaction(signalId: String, prev: String?, next: String?) {
        _uiState.update { s ->
            val d1 = when {
                prev == "like" -> -1
                else -> 0
            }
            val d2 = when {
                prev == "dislike" -> -1
                else -> 0
            }
            val a1 = when {
                next == "like" -> 1
                else -> 0
            }
            val a2 = when {
                next == "dislike" -> 1
                else -> 0
            }
            val reactionMap = if (next != null) s.reactionMap + (signalId to next) else s.reactionMap - signalId
            // bumpLikeBurstNonce receives both the old and the new reaction for this signal.
            val likeBurstNonceBySignalId =
                bumpLikeBurstNonce(s.likeBurstNonceBySignalId, signalId, prev, next)
            // Clamped so rollbacks or stale counts never push a total below zero; the per-item
            // counts below are clamped the same way.
            val newTotalLikeCount = maxOf(0, s.totalLikeCount + d1 + a1)
            val items = s.items.map { item ->
                if (item.signalId == signalId) {
                    item.copy(
                        likeCount = maxOf(0, item.likeCount + d1 + a1),
                        dislikeCount = maxOf(0, item.dislikeCount + d2 + a2),
                    )
                } else {
                    item
                }
            }
            s.copy(
                items = items,
                totalLikeCount = newTotalLikeCount,
                reactionMap = reactionMap,
                likeBurstNonceBySignalId = likeBurstNonceBySignalId,
            )
        }
    }

    override fun applyEngagementSnapshot(snapshot: SignalEngagementSnapshot) {
        // The whole merge is delegated to withEngagementSnapshot inside one atomic update.
        _uiState.update { it.withEngagementSnapshot(snapshot) }
    }

    override fun toggleTextBodyExpand(signalId: String) {
        if (signalId.isBlank()) return
        _uiState.update { s ->
            val next = s.bodyExpandedSignalIds.toMutableSet()
            // remove returns false when the id was absent, so a single call switches expanded to
            // collapsed or collapsed to expanded.
            if (!next.remove(signalId)) next.add(signalId)
            s.copy(bodyExpandedSignalIds = next)
        }
    }
}
