/*
 * Drives the consumption feed screen through one immutable SignalFeedUiState in a StateFlow;
 * paging, reactions, body expansion, engagement refresh and the agent panel all write to it by
 * copy or update. Creating the ViewModel starts the first page load, and each first-page load
 * bumps feedLoadGeneration so that an error from a superseded load is not shown. Likes and
 * dislikes are applied optimistically by applyReaction, then reconciled or rolled back by
 * performToggleUpdate. Agent actions fetch the signal detail, build a prompt, stream chunks into
 * feedAgentPanel, and cancel the previous job before starting a new one.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.model.ToggleLikeResponse
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.data.remote.fetchAgentFeedTopLine
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.common.signal.SignalEngagementSnapshot
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Time limit for a fresh location fix when no cached snapshot exists; when it runs out, the list
 * loads with the previous userLocation.
 */
private const val LIST_LOCATION_BUDGET_MS = 2_000L

/**
 * Fixed instructions come first, then the signal content; the place line is added only for a
 * non-blank poiName, and the tag line only for a non-empty tags list, with null tags treated as
 * empty.
 */
private fun buildSummaryPrompt(detail: SignalDetail): String = buildString {
    appendLine("你是信号助手。请只基于给定信号做简洁总结。")
    appendLine("输出结构：")
    appendLine("1) 核心观点（1-2 句）")
    appendLine("2) 关键信息点（最多 3 条）")
    appendLine("3) 可执行建议（最多 3 条）")
    appendLine("信号内容：${detail.content}")
    if (detail.poiName.isNotBlank()) appendLine("地点：${detail.poiName}")
    if (detail.tags?.isNotEmpty() == true) appendLine("标签：${detail.tags.joinToString(",")}")
}

/**
 * Same layout and place and tag rules as buildSummaryPrompt, but it asks for a follow-up checklist
 * and tells the agent to call memory_write before answering.
 */
private fun buildFollowPrompt(detail: SignalDetail): String = buildString {
    appendLine("你是持续关注助手。")
    appendLine("请给出后续关注清单，并在回答前调用 memory_write 把清单写入记忆文件。")
    appendLine("输出结构：")
    appendLine("1) 关注目标")
    appendLine("2) 观察维度（最多 5 条）")
    appendLine("3) 建议跟进频率")
    appendLine("信号内容：${detail.content}")
    if (detail.poiName.isNotBlank()) appendLine("地点：${detail.poiName}")
    if (detail.tags?.isNotEmpty() == true) appendLine("标签：${detail.tags.joinToString(",")}")
}

/**
 * 消费 Feed 列表 ViewModel。
 */
class ConsumptionFeedViewModel(
    internal val api: SignalDetailApi,
    internal val squareApi: SquareApi,
    private val apiGateway: ApiGateway,
    private val memberId: String,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    private val agentBaseUrl: String,
    private val accessToken: String?,
) : ViewModel(), SignalFeedListController {

    /**
     * Internal so that the top-level helpers performToggleUpdate and refreshPendingDetail can
     * update the state directly.
     */
    internal val _uiState = MutableStateFlow(SignalFeedUiState())
    override val uiState: StateFlow<SignalFeedUiState> = _uiState

    internal val pageSize = 20
    /**
     * Incremented at the start of every first-page load; a load that fails after a newer one
     * started sees a mismatch and skips writing its error.
     */
    internal var feedLoadGeneration: Long = 0L
    /**
     * Set by notePendingDetailRefresh and consumed once by refreshPendingDetailIfNeeded.
     */
    private var pendingDetailRefreshSignalId: String? = null
    /**
     * Cancelled and replaced by each new agent action, and cancelled by dismissFeedAgentPanel.
     */
    private var feedAgentJob: Job? = null

    /** 推荐 Feed 递增的 offset。 */
    internal var squareRecommendNextOffset: Long = 0L

    /** key: signalId + 0x1F + 源地址 -> playUrl */
    private val listItemVideoPlayUrlCache = ConcurrentHashMap<String, String>()
    internal var watchingFeedReadyForAck: Boolean = false

    /**
     * Every instance starts loading as soon as it is constructed, so each factory create call
     * issues a feed request.
     */
    init {
        loadFeed()
    }

    /**
     * 与发布页对齐：有 [SignalItem.videoUrl] 且可解析则解析，否则用 [SignalItem.mediaUrls] 里首个视频地址；
     * 结果按 signalId 缓存。
     */
    suspend fun resolveListItemVideoPlayUrl(item: SignalItem): String? {
        // Blank entries are dropped before both the publish-page rule and the fallback scan.
        val mediaTrim = item.mediaUrls.filter { it.isNotBlank() }
        val primary = MediaUrlUtils.videoUrlForSignalPublish(item.videoUrl, mediaTrim)
            ?.trim()
            .orEmpty()
        // No usable primary address: use the first media URL recognised as a video, or return null
        // when there is none.
        if (primary.isEmpty()) {
            val mediaFallback = mediaTrim.firstOrNull { MediaUrlUtils.isVideoUrl(it) }
                ?: return null
            // A fallback address needs no resolution, so the address itself is cached as the play
            // URL; putIfAbsent returns a value that another caller stored first.
            val key = "${item.signalId}\u001f$mediaFallback"
            listItemVideoPlayUrlCache[key]?.let { return it }
            listItemVideoPlayUrlCache.putIfAbsent(key, mediaFallback)?.let { return it }
            return mediaFallback
        }
        // A cached result is returned first; otherwise a direct HTTP source is used as it is, a
        // VOD video id is resolved through apiGateway, and anything else gives null.
        val key = "${item.signalId}\u001f$primary"
        listItemVideoPlayUrlCache[key]?.let { return it }
        val resolved: String? = when {
            MediaUrlUtils.isDirectHttpVideoSource(primary) -> primary
            MediaUrlUtils.isVodVideoIdReference(primary) -> {
                // A failed gateway call becomes null instead of throwing.
                runCatching { apiGateway.resolveVideoPlayUrl(primary) }.getOrNull()
            }
            else -> null
        }
        // Only non-blank results are cached, so a null result is retried on the next call.
        if (!resolved.isNullOrBlank()) {
            listItemVideoPlayUrlCache[key] = resolved
        }
        return resolved
    }

    /**
     * Does nothing without both location permission and privacy consent. A cached snapshot is used
     * at once; otherwise the fast discover location and then the trusted location are tried within
     * the 2000 ms budget, and on timeout or null the state keeps its old userLocation.
     */
    private suspend fun resolveListLocation() {
        val hasPrivacyConsent = MapManager.hasPrivacyConsent()
        if (!MapManager.hasLocationPermission() || !hasPrivacyConsent) return
        val cached = CurrentLocationCenter.peekSnapshotOrNull()?.toCoordinate()
        val loc = cached ?: withTimeoutOrNull(LIST_LOCATION_BUDGET_MS) {
            MapManager.getDiscoverFastLocationOrNull()?.coordinate ?: MapManager.getTrustedCurrentLocationOrNull()
        }
        if (loc != null) {
            _uiState.update { it.copy(userLocation = loc) }
        }
    }

    override fun loadFeed() {
        viewModelScope.launch { loadFirstPageInternal() }
    }

    private suspend fun loadFirstPageInternal() {
        // Capture this load's generation and reset the recommend offset to 0 before any page is
        // requested.
        val gen = ++feedLoadGeneration
        squareRecommendNextOffset = 0L
        // isLoadingMore is cleared as well, so an earlier load-more no longer counts as running.
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null, isLoadingMore = false)
        try {
            resolveListLocation()
            // coroutineScope waits for every child that loadFirstPageFeed starts and rethrows
            // their failures, so those failures reach the catch below.
            coroutineScope {
                loadFirstPageFeed(this, gen)
            }
        } catch (e: Exception) {
            // Only the newest generation reports an error; a null message becomes a generic
            // network error text.
            if (gen == feedLoadGeneration) {
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message ?: "网络错误")
            }
        }
    }

    override fun loadMore() {
        val current = _uiState.value
        // A page is requested only when no load is running and hasMore is true; the generation
        // current at this moment is passed to loadMoreFeed.
        if (!current.isLoadingMore && current.hasMore && !current.isLoading) {
            val gen = feedLoadGeneration
            viewModelScope.launch { loadMoreFeed(gen) }
        }
    }

    /** 文案卡展开/收起。 */
    override fun toggleTextBodyExpand(signalId: String) {
        // Blank ids are ignored; otherwise the id is toggled in a copy of the set, added when
        // absent and removed when present.
        if (signalId.isBlank()) return
        _uiState.update { state ->
            val next = state.bodyExpandedSignalIds.toMutableSet()
            if (signalId in next) next.remove(signalId) else next.add(signalId)
            state.copy(bodyExpandedSignalIds = next)
        }
    }

    /**
     * Collects the distinct, trimmed, non-empty member ids. With replaceExisting, all of them are
     * fetched and the map is replaced; otherwise only ids missing from the map are fetched and
     * merged, with fetched entries winning. No request is made when nothing needs fetching, and
     * fetch exceptions propagate to the caller.
     */
    internal suspend fun mergeFeedMemberDisplayIdentityTags(
        replaceExisting: Boolean,
        items: List<SignalItem>,
    ) {
        val memberIds = items
            .asSequence()
            .map { it.memberId.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .toList()
        if (memberIds.isEmpty()) return
        val needFetch =
            if (replaceExisting) memberIds
            else {
                val alreadyLoaded = _uiState.value.memberDisplayIdentityTags.keys
                memberIds.filter { it !in alreadyLoaded }
            }
        if (needFetch.isEmpty()) return
        val tags = api.fetchMemberDisplayIdentityTagsMap(needFetch)
        _uiState.update { old ->
            if (replaceExisting) {
                old.copy(memberDisplayIdentityTags = tags)
            } else {
                old.copy(memberDisplayIdentityTags = old.memberDisplayIdentityTags + tags)
            }
        }
    }

    /**
     * Each item's likeType is laid over base: 1 becomes like, 2 becomes dislike, and any other
     * value removes the entry. Example: base {a=like} with item a at likeType 0 gives {}.
     */
    internal fun buildReactionMap(
        base: Map<String, String>,
        items: List<SignalItem>,
    ): Map<String, String> {
        val merged = base.toMutableMap()
        for (item in items) {
            when (item.likeType) {
                1 -> merged[item.signalId] = "like"
                2 -> merged[item.signalId] = "dislike"
                else -> merged.remove(item.signalId)
            }
        }
        return merged
    }

    override fun toggleLike(signalId: String) {
        performToggle(signalId, action = "like") { api.toggleLike(signalId, ToggleLikeRequest(memberId)) }
    }

    override fun toggleDislike(signalId: String) {
        performToggle(signalId, action = "dislike") { api.toggleDislike(signalId, ToggleLikeRequest(memberId)) }
    }

    /**
     * Repeating the current reaction clears it; otherwise the reaction switches to action, so a
     * prev of like with action dislike gives a next of dislike. The UI changes at once, and the
     * request runs afterwards with prev kept for rollback.
     */
    private fun performToggle(
        signalId: String,
        action: String,
        call: suspend () -> ToggleLikeResponse,
    ) {
        val snapshot = _uiState.value
        val prev = snapshot.reactionMap[signalId]
        val next = if (prev == action) null else action
        applyReaction(signalId, prev, next)
        viewModelScope.launch { performToggleUpdate(call, this@ConsumptionFeedViewModel, signalId, next, prev) }
    }

    /**
     * Removes prev's count and adds next's, with every count floored at zero. Example: like to
     * dislike on an item with 5 likes and 2 dislikes gives 4 and 1 → 4 likes, 3 dislikes, and
     * totalLikeCount drops by one. Calling it with prev and next swapped undoes the change.
     */
    internal fun applyReaction(signalId: String, prev: String?, next: String?) {
        _uiState.update { s ->
            var likeDelta = 0
            var dislikeDelta = 0
            if (prev == "like") likeDelta -= 1
            if (prev == "dislike") dislikeDelta -= 1
            if (next == "like") likeDelta += 1
            if (next == "dislike") dislikeDelta += 1

            val newMap = if (next != null) s.reactionMap + (signalId to next) else s.reactionMap - signalId
            val newBurst = bumpLikeBurstNonce(s.likeBurstNonceBySignalId, signalId, prev, next)
            val newTotal = (s.totalLikeCount + likeDelta).coerceAtLeast(0)
            val newItems = s.items.map { item ->
                if (item.signalId == signalId) {
                    item.copy(
                        likeCount = (item.likeCount + likeDelta).coerceAtLeast(0),
                        dislikeCount = (item.dislikeCount + dislikeDelta).coerceAtLeast(0),
                    )
                } else {
                    item
                }
            }
            s.copy(
                reactionMap = newMap,
                likeBurstNonceBySignalId = newBurst,
                totalLikeCount = newTotal,
                items = newItems,
            )
        }
    }

    override fun applyEngagementSnapshot(snapshot: SignalEngagementSnapshot) {
        _uiState.update { it.withEngagementSnapshot(snapshot) }
    }

    /**
     * Blank ids are ignored; a later call overwrites an earlier pending id.
     */
    override fun notePendingDetailRefresh(signalId: String) {
        val trimmed = signalId.trim()
        if (trimmed.isEmpty()) return
        pendingDetailRefreshSignalId = trimmed
    }

    /**
     * The pending id is cleared before the visibility check, so it is consumed even when the
     * signal has left items and no request is made.
     */
    override fun refreshPendingDetailIfNeeded() {
        val targetId = pendingDetailRefreshSignalId ?: return
        pendingDetailRefreshSignalId = null
        val hasVisibleItem = _uiState.value.items.any { it.signalId == targetId }
        if (!hasVisibleItem) return
        viewModelScope.launch { refreshPendingDetail(this@ConsumptionFeedViewModel, targetId) }
    }

    /**
     * 离开 Feed 时上报 ack，失败静默。
     */
    fun ackWatchingFeedOnLeave() {
        viewModelScope.launch {
            try {
                api.ackConsumptionFeed()
            } catch (_: Throwable) {
                // 静默失败
            }
        }
    }

    /**
     * 拉取 agent-feed 顶部文案；[ack] 为 `true` 时先静默 ack。失败返回空串。
     */
    internal suspend fun refreshAgentFeedTopLine(ack: Boolean): String {
        if (ack) {
            try {
                api.ackConsumptionFeed()
            } catch (_: Throwable) {
            }
        }
        return try {
            api.fetchAgentFeedTopLine()
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * onChunk checks isActive, so chunks that arrive from the cancelled job are dropped rather
     * than recreating the panel.
     */
    fun dismissFeedAgentPanel() {
        feedAgentJob?.cancel()
        feedAgentJob = null
        _uiState.update { it.copy(feedAgentPanel = null) }
    }

    suspend fun getSearchKeywordsForSignal(signalId: String): List<String> =
        signalSearchKeywordsRepository.getKeywords(signalId.trim())

    /**
     * The two agent actions differ only in label, source and prompt builder; both trim the id
     * first.
     */
    fun runAgentSummaryForSignal(signalId: String) {
        runFeedAgentAction(
            signalId = signalId.trim(),
            modeLabel = "总结一下",
            source = "general",
        ) { detail -> buildSummaryPrompt(detail) }
    }

    fun runAgentFollowForSignal(signalId: String) {
        runFeedAgentAction(
            signalId = signalId.trim(),
            modeLabel = "持续关注",
            source = "follow",
        ) { detail -> buildFollowPrompt(detail) }
    }

    private fun runFeedAgentAction(
        signalId: String,
        modeLabel: String,
        source: String,
        promptBuilder: (SignalDetail) -> String,
    ) {
        // Empty ids are ignored; the earlier job is cancelled before the new one is stored.
        if (signalId.isEmpty()) return
        feedAgentJob?.cancel()
        feedAgentJob = viewModelScope.launch {
            // The panel is reset to loading with empty output before the detail request starts.
            _uiState.update {
                it.copy(
                    feedAgentPanel = FeedAgentPanelState(
                        modeLabel = modeLabel,
                        loading = true,
                        output = "",
                    ),
                )
            }
            val detail = try {
                api.getDetail(signalId)
            } catch (e: Exception) {
                // A cancelled job writes nothing, which leaves the panel to whatever cancelled it.
                if (!isActive) return@launch
                _uiState.update {
                    it.copy(
                        feedAgentPanel = FeedAgentPanelState(
                            modeLabel = modeLabel,
                            loading = false,
                            error = e.message ?: "加载动态失败",
                        ),
                    )
                }
                return@launch
            }
            val prompt = promptBuilder(detail)
            // Each streamed chunk is appended to the panel output; if the panel is missing, a
            // fresh one with this label is created to hold the chunk.
            val result = signalAgentRuntimeClient.runGenScenario(
                baseUrl = agentBaseUrl,
                accessToken = accessToken.orEmpty(),
                source = source,
                input = prompt,
                onChunk = { delta: String ->
                    if (!isActive) return@runGenScenario
                    _uiState.update { current ->
                        val panel = current.feedAgentPanel ?: FeedAgentPanelState(modeLabel = modeLabel)
                        current.copy(
                            feedAgentPanel = panel.copy(
                                output = panel.output + delta,
                            ),
                        )
                    }
                },
            )
            // On success the final text replaces the streamed output unless the text is blank, in
            // which case the streamed output stays; on failure the error is set. Both clear
            // loading and skip the update when the panel has been removed.
            result.fold(
                onSuccess = { text ->
                    _uiState.update { current ->
                        val panel = current.feedAgentPanel ?: return@update current
                        current.copy(
                            feedAgentPanel = panel.copy(
                                loading = false,
                                output = text.ifBlank { panel.output },
                            ),
                        )
                    }
                },
                onFailure = { error ->
                    _uiState.update { current ->
                        val panel = current.feedAgentPanel ?: return@update current
                        current.copy(
                            feedAgentPanel = panel.copy(
                                loading = false,
                                error = error.message ?: "分身执行失败",
                            ),
                        )
                    }
                },
            )
        }
    }

}
