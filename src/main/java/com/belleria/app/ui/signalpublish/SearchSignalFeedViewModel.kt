/*
 * Runs a keyword search over the recommend-square list and exposes the result as a
 * SignalFeedUiState flow. A keyword set with setSearchQuery takes effect on loadFeed, which
 * fetches the first page; loadMore then appends further pages using the offset the server
 * returned. A generation counter is captured at the start of each request and checked when it
 * ends, so that replies overtaken by a reset or a newer load are dropped. Like and dislike changes
 * are applied to the UI at once, then overwritten by the server's counts, or reversed if the call
 * fails.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.RecommendSquareListResponse
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.data.remote.fetchRecommendSquareListKeywordSearch
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.common.signal.SignalEngagementSnapshot
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.belleria.app.data.model.RecommendSquareItemDto
import com.belleria.app.data.model.toSignalItemFromRecommendOrNull

/**
 * 搜索入口的关键词搜索列表，状态为 [SignalFeedUiState]。
 */
class SearchSignalFeedViewModel(
    private val squareApi: SquareApi,
    private val api: SignalDetailApi,
    private val apiGateway: ApiGateway,
    private val memberId: String,
    initialSourceType: Int?,
) : ViewModel(), SignalFeedListController {

    /**
     * Derived once from the constructor argument. For example, 23 normalizes to CURRENT_CITY and
     * is then sent as ALL, 4 is sent as SECONDHAND, and null is sent as ALL.
     */
    private val apiFeedScope: String? = requestFeedScope(normalizeFeedScope(initialSourceType))

    private var searchKeyword: String = ""

    /**
     * Holds the nextOffset from the last page that was applied. loadFeed sets it back to 0 before
     * fetching, and loadMore sends it as the next offset.
     */
    private var searchNextOffset: Long = 0L

    private val _uiState = MutableStateFlow(SignalFeedUiState())

    override val uiState: StateFlow<SignalFeedUiState> = _uiState

    /**
     * Keys join signalId and the source URL with a unit-separator character, so the same signal
     * with a different video source gets its own entry.
     */
    private val listItemVideoPlayUrlCache = ConcurrentHashMap<String, String>()

    private val pageSize = 20

    /**
     * Raised by every reset and every non-blank loadFeed. Coroutines compare it with the value
     * they captured at launch before writing results.
     */
    private var feedLoadGeneration: Long = 0L

    /** 设置搜索关键词（去除首尾空白），在下一次 [loadFeed] 时生效。 */
    fun setSearchQuery(keyword: String) {
        // Only stores the keyword. Nothing is fetched until loadFeed runs.
        searchKeyword = keyword.trim()
    }

    /** 清空关键词与列表。 */
    fun resetSearch() {
        searchKeyword = ""
        searchNextOffset = 0L
        // Raising the generation makes requests that are still in flight discard their replies, so
        // they cannot refill the list that was just cleared.
        feedLoadGeneration++
        _uiState.value = SignalFeedUiState()
    }

    init {
        // Runs once per ViewModel and only fills userLocation for display. Search requests read
        // their position separately from CurrentLocationCenter.
        loadUserLocation()
    }

    private fun loadUserLocation() {
        viewModelScope.launch {
            // Uses the fast discover reading first and falls back to the trusted current location.
            // An exception or a null result leaves userLocation unchanged.
            val coord = runCatching {
                val reading = MapManager.getDiscoverFastLocationOrNull()
                reading?.coordinate ?: MapManager.getTrustedCurrentLocationOrNull()
            }.getOrNull()
            if (coord != null) {
                _uiState.update { it.copy(userLocation = coord) }
            }
        }
    }

    private suspend fun resolveSearchLocation(): MapCoordinate? {
        return CurrentLocationCenter.getCoordinateOrNull()
    }

    /**
     * Returns a playable URL for a list item, or null. Results are cached, so scrolling back to an
     * item does not resolve it again.
     */
    suspend fun resolveListItemVideoPlayUrl(item: SignalItem): String? {
        val media = item.mediaUrls.filter { it.isNotBlank() }
        val videoOnly = MediaUrlUtils.videoUrlForSignalPublish(item.videoUrl, media)?.trim().orEmpty()
        // When no dedicated video URL exists, the first media URL that looks like a video is used
        // as it is. If two callers race, putIfAbsent makes both return the same stored value.
        if (videoOnly.isEmpty()) {
            val fallback = media.firstOrNull { MediaUrlUtils.isVideoUrl(it) } ?: return null
            val cacheKey = "${item.signalId}\u001f$fallback"
            return listItemVideoPlayUrlCache[cacheKey] ?: run {
                listItemVideoPlayUrlCache.putIfAbsent(cacheKey, fallback) ?: fallback
            }
        }
        val cacheKey = "${item.signalId}\u001f$videoOnly"
        listItemVideoPlayUrlCache[cacheKey]?.let { return it }
        // A direct HTTP source is used unchanged. A VOD id is resolved through the gateway, and a
        // failure there gives null. Any other form gives null.
        val resolved = when {
            MediaUrlUtils.isDirectHttpVideoSource(videoOnly) -> videoOnly
            MediaUrlUtils.isVodVideoIdReference(videoOnly) ->
                runCatching { apiGateway.resolveVideoPlayUrl(videoOnly) }.getOrNull()
            else -> null
        }
        // Only non-blank results are cached, so a failed lookup is tried again on the next call.
        if (!resolved.isNullOrBlank()) {
            listItemVideoPlayUrlCache[cacheKey] = resolved
        }
        return resolved
    }

    /**
     * Builds one page request. Blank city or district codes and an empty keyword are sent as null,
     * and a missing position sends null latitude and longitude.
     */
    internal suspend fun fetchSearchPage(offset: Long): RecommendSquareListResponse {
        val coord = resolveSearchLocation()
        val locSnap = CurrentLocationCenter.getSnapshotOrNull()
        val cityCode = locSnap?.cityCode?.takeIf { it.isNotBlank() }
        val districtCode = locSnap?.districtCode?.takeIf { it.isNotBlank() }
        val kw = searchKeyword.trim().takeIf { it.isNotEmpty() }
        return squareApi.fetchRecommendSquareListKeywordSearch(
            RecommendSquareListParams(
                offset = offset,
                size = pageSize.toLong(),
                lat = coord?.latitude,
                lon = coord?.longitude,
                feedScope = apiFeedScope,
                districtAdcode = districtCode,
                cityAdcode = cityCode,
                keyword = kw,
            ),
        )
    }

    override fun loadFeed() {
        // A blank keyword clears the list without calling the server and also cancels any load
        // still pending.
        if (searchKeyword.isBlank()) {
            feedLoadGeneration++
            _uiState.value = SignalFeedUiState()
            return
        }
        searchNextOffset = 0L
        feedLoadGeneration++
        val generationAtStart = feedLoadGeneration
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            try {
                val resp = fetchSearchPage(0L)
                // A newer load or a reset happened while this request was running, so this reply
                // is dropped.
                if (generationAtStart != feedLoadGeneration) return@launch
                val mapped = mapRecommendSignals(resp.data)
                searchNextOffset = resp.nextOffset
                // A fresh search replaces everything. Totals are set to 0, reactions are rebuilt
                // from the new items only, and identity tags are cleared before they are fetched
                // again.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = mapped,
                    total = 0,
                    totalLikeCount = 0,
                    hasMore = resp.hasMore,
                    reactionMap = buildReactionMap(emptyMap(), mapped),
                    bodyExpandedSignalIds = emptySet(),
                    memberDisplayIdentityTags = emptyMap(),
                )
                mergeFeedMemberDisplayIdentityTags(replaceExisting = true, mapped)
            } catch (e: Exception) {
                // Only the current load may show an error. A null exception message falls back to
                // the generic network-error text.
                if (generationAtStart != feedLoadGeneration) return@launch
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = emptyList(),
                    errorMessage = e.message ?: "网络错误",
                    hasMore = false,
                )
            }
        }
    }

    override fun loadMore() {
        val state = _uiState.value
        if (searchKeyword.isBlank()) return
        // Guards against running two page loads at once and against loading past the last page.
        if (state.isLoading || state.isLoadingMore || !state.hasMore) return
        val generationAtStart = feedLoadGeneration
        viewModelScope.launch {
            // Checked again inside the coroutine, because a reset may run between the launch and
            // the moment the coroutine starts.
            if (generationAtStart != feedLoadGeneration) return@launch
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            try {
                val offset = searchNextOffset
                val resp = fetchSearchPage(offset)
                // On a stale reply only the spinner flag is cleared. Items from the old search are
                // never merged.
                if (generationAtStart != feedLoadGeneration) {
                    _uiState.value = _uiState.value.copy(isLoadingMore = false)
                    return@launch
                }
                val currentItems = _uiState.value.items
                val newItems = mapRecommendSignals(resp.data)
                val merged = mergeSignalItems(currentItems, newItems)
                searchNextOffset = resp.nextOffset
                // An empty page that still reports more would make the list ask again forever.
                // Here hasMore is forced to false, so for example data=[] with hasMore=true stops
                // paging.
                if (newItems.isEmpty() && resp.hasMore) {
                    _uiState.value = _uiState.value.copy(
                        isLoadingMore = false,
                        items = merged,
                        hasMore = false,
                    )
                    return@launch
                }
                // Reaction entries are added only for the newly fetched items. Existing entries,
                // including optimistic ones, are kept.
                _uiState.value = _uiState.value.copy(
                    items = merged,
                    isLoadingMore = false,
                    hasMore = resp.hasMore,
                    reactionMap = buildReactionMap(_uiState.value.reactionMap, newItems),
                )
                mergeFeedMemberDisplayIdentityTags(replaceExisting = false, newItems)
            } catch (_: Exception) {
                // Errors during paging are not shown. The flag is cleared only if this load is
                // still the current one.
                if (generationAtStart == feedLoadGeneration) {
                    _uiState.value = _uiState.value.copy(isLoadingMore = false)
                }
            }
        }
    }

    /**
     * With replaceExisting, every member id on the page is queried and the result replaces the
     * map. Otherwise only ids not already in the map are queried and the result is added to it.
     */
    private suspend fun mergeFeedMemberDisplayIdentityTags(
        replaceExisting: Boolean,
        items: List<SignalItem>,
    ) {
        val unique = items.map { it.memberId.trim() }.filter { it.isNotEmpty() }.distinct()
        if (unique.isEmpty()) return
        val toQuery = if (replaceExisting) {
            unique
        } else {
            val existing = _uiState.value.memberDisplayIdentityTags.keys
            unique.filter { it !in existing }
        }
        if (toQuery.isEmpty()) return
        val generationAtStart = feedLoadGeneration
        val partial = api.fetchMemberDisplayIdentityTagsMap(toQuery)
        // The tag reply is dropped if the search changed while the request was running.
        if (generationAtStart != feedLoadGeneration) return
        _uiState.update { s ->
            s.copy(
                memberDisplayIdentityTags = if (replaceExisting) {
                    partial
                } else {
                    s.memberDisplayIdentityTags + partial
                },
            )
        }
    }

    /**
     * Maps likeType 1 to "like" and 2 to "dislike". Any other value removes the entry, so a base
     * of {a: like} plus item a with likeType 0 leaves a with no reaction.
     */
    private fun buildReactionMap(
        base: Map<String, String>,
        items: List<SignalItem>,
    ): Map<String, String> {
        val map = base.toMutableMap()
        items.forEach { s ->
            when (s.likeType) {
                1 -> map[s.signalId] = "like"
                2 -> map[s.signalId] = "dislike"
                else -> map.remove(s.signalId)
            }
        }
        return map
    }

    /**
     * Sends the like endpoint and lets performToggle handle the optimistic update and the
     * reconciliation.
     */
    override fun toggleLike(signalId: String) {
        performToggle(signalId, "like") { api.toggleLike(signalId, ToggleLikeRequest(memberId)) }
    }

    override fun toggleDislike(signalId: String) {
        performToggle(signalId, "dislike") { api.toggleDislike(signalId, ToggleLikeRequest(memberId)) }
    }

    private fun performToggle(
        signalId: String,
        action: String,
        apiCall: suspend () -> ToggleLikeResponse,
    ) {
        val prev = _uiState.value.reactionMap[signalId]
        // Pressing the active reaction again clears it, and pressing the other one switches. For
        // example, prev "like" with action "dislike" gives next "dislike", while prev "like" with
        // action "like" gives null.
        val next = if (prev == action) null else action
        // The UI changes before the request is sent, so the tap gets instant feedback.
        applyReaction(signalId, prev, next)
        viewModelScope.launch {
            try {
                val resp = apiCall()
                // If the reply sets both flags, "like" takes precedence.
                val serverAction = when {
                    resp.liked -> "like"
                    resp.disliked -> "dislike"
                    else -> null
                }
                val finalReaction =
                    if (serverAction != null) mapOf(signalId to serverAction) else emptyMap()
                _uiState.update { s ->
                    val resolvedLikeType = when (serverAction) {
                        "like" -> 1
                        "dislike" -> 2
                        else -> 0
                    }
                    // The server's counts and likeType replace the values set optimistically.
                    // totalLikeCount is left as the optimistic step left it.
                    s.copy(
                        reactionMap = if (serverAction != null) s.reactionMap + finalReaction
                        else s.reactionMap - signalId,
                        items = s.items.map { item ->
                            if (item.signalId != signalId) {
                                item
                            } else {
                                item.copy(
                                    likeCount = resp.likeCount,
                                    dislikeCount = resp.dislikeCount,
                                    likeType = resolvedLikeType,
                                )
                            }
                        },
                    )
                }
            } catch (_: Exception) {
                // On failure the transition is applied in reverse (next back to prev), which
                // undoes the count change and restores the old reaction entry.
                applyReaction(signalId, next, prev)
            }
        }
    }

    /**
     * The delta pair is (like change, dislike change). For example, going from like to dislike
     * turns likeCount 5 and dislikeCount 2 into 4 and 3. Counts are clamped at 0, and any other
     * transition changes nothing.
     */
    private fun applyReaction(signalId: String, oldReaction: String?, newReaction: String?) {
        _uiState.update { s ->
            val delta = when {
                oldReaction == "like" && newReaction == "dislike" -> -1 to 1
                oldReaction == "dislike" && newReaction == "like" -> 1 to -1
                oldReaction == "like" && newReaction == null -> -1 to 0
                oldReaction == "dislike" && newReaction == null -> 0 to -1
                oldReaction == null && newReaction == "like" -> 1 to 0
                oldReaction == null && newReaction == "dislike" -> 0 to 1
                else -> 0 to 0
            }
            val newMap = if (newReaction != null) s.reactionMap + (signalId to newReaction)
            else s.reactionMap - signalId
            s.copy(
                totalLikeCount = maxOf(0, s.totalLikeCount + delta.first),
                items = s.items.map { item ->
                    if (item.signalId == signalId) {
                        item.copy(
                            likeCount = maxOf(0, item.likeCount + delta.first),
                            dislikeCount = maxOf(0, item.dislikeCount + delta.second),
                        )
                    } else {
                        item
                    }
                },
                reactionMap = newMap,
                likeBurstNonceBySignalId = bumpLikeBurstNonce(
                    s.likeBurstNonceBySignalId,
                    signalId,
                    oldReaction,
                    newReaction,
                ),
            )
        }
    }

    /**
     * Delegates the merge to SignalFeedUiState.withEngagementSnapshot inside an atomic update.
     */
    override fun applyEngagementSnapshot(snapshot: SignalEngagementSnapshot) {
        _uiState.update { st ->
            st.withEngagementSnapshot(snapshot)
        }
    }

    /**
     * Blank ids are ignored. Each call flips whether the body text of that signal is shown
     * expanded.
     */
    override fun toggleTextBodyExpand(signalId: String) {
        if (signalId.isBlank()) return
        _uiState.update { s ->
            val next = s.bodyExpandedSignalIds.toMutableSet()
            if (next.contains(signalId)) next.remove(signalId) else next.add(signalId)
            s.copy(bodyExpandedSignalIds = next)
        }
    }
}

private const val SEARCH_FEED_SCOPE_ALL = "ALL"
private const val SEARCH_FEED_SCOPE_SECONDHAND = "SECONDHAND"
private const val SEARCH_FEED_SCOPE_LOCAL_LIFE = "LOCAL_LIFE"
private const val SEARCH_FEED_SCOPE_CURRENT_CITY = "CURRENT_CITY"

/**
 * Unknown or null source types fall back to ALL, as does 22.
 */
internal fun normalizeFeedScope(sourceType: Int?): String = when (sourceType) {
    4 -> SEARCH_FEED_SCOPE_SECONDHAND
    2 -> SEARCH_FEED_SCOPE_LOCAL_LIFE
    22 -> SEARCH_FEED_SCOPE_ALL
    23 -> SEARCH_FEED_SCOPE_CURRENT_CITY
    else -> SEARCH_FEED_SCOPE_ALL
}

/**
 * CURRENT_CITY is never sent as the scope and is replaced by ALL. Every other value, including
 * null, passes through unchanged.
 */
internal fun requestFeedScope(selectedFeedScope: String?): String? =
    if (selectedFeedScope == SEARCH_FEED_SCOPE_CURRENT_CITY) SEARCH_FEED_SCOPE_ALL else selectedFeedScope

/**
 * Drops entries that fail to convert and keeps only the first item for each signalId.
 */
fun mapRecommendSignals(pageData: List<RecommendSquareItemDto>): List<SignalItem> =
    pageData.mapNotNull { it.toSignalItemFromRecommendOrNull() }.distinctBy { it.signalId }

fun mergeSignalItems(
    existing: List<SignalItem>,
    newBatch: List<SignalItem>,
): List<SignalItem> {
    // With an empty list the batch is only deduplicated, and blank ids are kept. Otherwise an item
    // is appended only if its id is non-blank and not already present, so [a] merged with [a, b,
    // ""] gives [a, b].
    if (existing.isEmpty()) return newBatch.distinctBy { it.signalId }
    val seen = existing.map { it.signalId }.toSet()
    val appended = newBatch.filter { it.signalId.isNotBlank() && it.signalId !in seen }
    return existing + appended
}
