/*
 * Drives the explore-circle screen: a list of circles filtered by a selected interest tag and an
 * optional search name, plus a separate activity tab selected by the sentinel tag
 * "__circle_tab_activity__". Every UI change goes through immutable copies published in
 * `_uiState`. Circle pages come from `ImMessageGateway` by page number. Activity pages come from
 * `goPlayApi` by offset, with ended or cancelled activities filtered out locally. Each path keeps
 * its own loading flags and jobs, so a refresh can cancel a pending load-more and stale results
 * are dropped.
 */
package com.belleria.app.ui.explore.circle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import com.belleria.feature.msg.CircleDetailActivityListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.Response

class ExploreCircleListViewModel(
    initialTag: String?,
    private val senseNetHomeApiService: SenseNetHomeApiService = AppGraph.senseNetHomeApiService,
    private val goPlayApi: SenseNetGoPlayApi = AppGraph.goPlayApi,
) : ViewModel() {
    /**
     * Circle page size sent to `listExploreCircles`; `hasMore` is derived from the server's total
     * count, not from this value.
     */
    private val pageSize = 20
    private val _uiState =
        MutableStateFlow(ExploreCircleListUiState(selectedTag = resolveExploreCircleInitialTag(initialTag)))
    val uiState: StateFlow<ExploreCircleListUiState> = _uiState.asStateFlow()

    /**
     * Replaced and cancelled on every non-empty keystroke, so only the last input within the
     * debounce window triggers a refresh.
     */
    private var searchDebounceJob: Job? = null
    /**
     * Shared by `refresh` and `loadMore`, so a refresh cancels an in-flight circle load-more
     * before resetting to page 1.
     */
    private var loadJob: Job? = null
    private var activityLoadMoreJob: Job? = null
    /**
     * Set only after a successful activity refresh, or when activity items already exist; a failed
     * first load leaves it false so `ensureActivityLoaded` can retry.
     */
    private var hasLoadedActivityInitial: Boolean = false
    private val activityPageSize = 20

    /**
     * `rawCount` defaults to the item count; `fetchActivityPageOnce` sets it to the number of
     * activities left after filtering.
     */
    private data class ActivityPageChunk(
        val items: List<CircleDetailActivityListItem>,
        val hasMore: Boolean,
        val nextOffset: Int,
        val rawCount: Int = items.size,
    )

    /**
     * Tag options load in parallel with the first content load; the initial tag decides which of
     * the two lists is fetched.
     */
    init {
        loadTagOptions()
        if (_uiState.value.selectedTag == "__circle_tab_activity__") {
            ensureActivityLoaded()
        } else {
            refresh()
        }
    }

    /**
     * Failures keep any previously loaded tag options and only set an error message.
     */
    fun loadTagOptions() {
        viewModelScope.launch {
            _uiState.update { it.copy(loadingTags = true, tagOptionsError = null) }
            runCatching { senseNetHomeApiService.getInterests() }
                .onSuccess { tags ->
                    _uiState.update { it.copy(tagOptions = tags, loadingTags = false, tagOptionsError = null) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(loadingTags = false, tagOptionsError = error.message ?: "标签加载失败") }
                }
        }
    }

    fun selectTag(tag: String?) {
        val normalized =
            when {
                tag == "__circle_tab_activity__" -> "__circle_tab_activity__"
                else -> tag?.trim()?.ifEmpty { return }
            }
        // Re-selecting the current tag is a no-op, so tapping the active chip never reloads.
        if (_uiState.value.selectedTag == normalized) return
        // Entering the activity tab clears circle items; switching between circle tags keeps old
        // items visible and shows the skeleton only when there were none.
        _uiState.update {
            val isActivity = normalized == "__circle_tab_activity__"
            it.copy(
                selectedTag = normalized,
                items = if (isActivity) emptyList() else it.items,
                loadingInitial = !isActivity && it.items.isEmpty(),
                error = null,
            )
        }
        if (normalized == "__circle_tab_activity__") {
            ensureActivityLoaded()
        } else {
            refresh()
        }
    }

    fun ensureActivityLoaded() {
        val state = _uiState.value
        // A running initial load or refresh also blocks a second start, so repeated tab switches
        // never issue duplicate first requests.
        if (hasLoadedActivityInitial) return
        if (state.activityLoadingInitial || state.activityRefreshing) return
        if (state.activityItems.isNotEmpty()) {
            hasLoadedActivityInitial = true
            return
        }
        refreshActivity(userPull = false)
    }

    fun refreshActivity() {
        refreshActivity(userPull = true)
    }

    /**
     * Cancels any pending append first so an older page cannot land after the list resets to
     * offset 0; the skeleton shows only when nothing is displayed yet.
     */
    private fun refreshActivity(userPull: Boolean) {
        activityLoadMoreJob?.cancel()
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    activityNextOffset = 0,
                    activityLoadingMore = false,
                    activityRefreshing = userPull,
                    activityLoadingInitial = it.activityItems.isEmpty(),
                    activityError = null,
                )
            }
            loadActivityPage(offset = 0, append = false, markLoaded = true)
        }
    }

    fun loadMoreActivity() {
        val state = _uiState.value
        // Any load in progress or an exhausted list blocks paging; the offset is read from this
        // snapshot before the coroutine starts.
        if (!state.activityHasMore || state.activityLoadingMore || state.activityLoadingInitial || state.activityRefreshing) {
            return
        }
        activityLoadMoreJob = viewModelScope.launch {
            _uiState.update { it.copy(activityLoadingMore = true, activityError = null) }
            loadActivityPage(offset = state.activityNextOffset, append = true)
        }
    }

    fun updateSearchName(name: String) {
        val prev = _uiState.value.searchName
        if (prev == name) return
        // The raw text is stored for the input field, but every decision uses the trimmed value.
        val trimmed = name.trim()
        _uiState.update {
            it.copy(
                searchName = name,
                loadingInitial = trimmed.isNotEmpty() || it.items.isEmpty(),
                items = if (trimmed.isNotEmpty()) emptyList() else it.items,
                error = null,
            )
        }
        // Typing waits 300 ms before querying, while clearing the field refreshes immediately to
        // restore the unfiltered list.
        if (trimmed.isNotEmpty()) {
            searchDebounceJob?.cancel()
            searchDebounceJob =
                viewModelScope.launch {
                    delay(300)
                    refresh()
                }
        } else {
            searchDebounceJob?.cancel()
            refresh()
        }
    }

    fun refresh() {
        if (_uiState.value.selectedTag == "__circle_tab_activity__") {
            return
        }
        // Does nothing on the activity tab, whose data is loaded by `refreshActivity` instead.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // 有搜索词时清空列表并显示骨架；无搜索词且已有数据时为后台刷新，不触发骨架。
            val searching = _uiState.value.searchName.trim().isNotEmpty()
            _uiState.update {
                it.copy(
                    refreshing = true,
                    loadingMore = false,
                    pageNumber = 1,
                    error = null,
                    loadingInitial = searching || it.items.isEmpty(),
                    items = if (searching) emptyList() else it.items,
                )
            }
            loadPage(pageNumber = 1, append = false)
        }
    }

    fun loadMore() {
        val state = _uiState.value
        if (state.selectedTag == "__circle_tab_activity__") {
            return
        }
        // `pageNumber` only advances after a successful load, so a failed page is retried with the
        // same number.
        if (state.loadingMore || state.loadingInitial || state.refreshing || !state.hasMore) return
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(loadingMore = true, error = null) }
            loadPage(pageNumber = state.pageNumber + 1, append = true)
        }
    }

    private suspend fun loadPage(pageNumber: Int, append: Boolean) {
        // Tag and name are read when the request starts; a blank name is sent as null and a null
        // tag as an empty string.
        val tag = _uiState.value.selectedTag
        val name = _uiState.value.searchName.trim().ifBlank { null }
        // `ensureActive` after the result stops a cancelled job, such as one superseded by a
        // refresh, from writing stale data.
        ImMessageGateway.listExploreCircles(
            pageNumber,
            pageSize,
            tag.orEmpty(),
            name,
        )
            .also { currentCoroutineContext().ensureActive() }
            .onSuccess { (totalCount, circles) ->
                val mapped = circles.map { it.toListItem() }
                _uiState.update {
                    // `hasMore` compares the accumulated count with the server total, e.g. total
                    // 45 with pages of 20 stays true after 40 items and turns false at 45.
                    val nextItems = if (append) it.items + mapped else mapped
                    it.copy(
                        refreshing = false,
                        loadingMore = false,
                        loadingInitial = false,
                        pageNumber = pageNumber,
                        error = null,
                        items = nextItems,
                        hasMore = nextItems.size < totalCount,
                    )
                }
            }
            .onFailure { error ->
                _uiState.update {
                    // Existing items and `pageNumber` are kept on failure, so the list stays
                    // visible with an error message.
                    it.copy(
                        refreshing = false,
                        loadingMore = false,
                        loadingInitial = false,
                        error = error.message ?: "加载失败",
                    )
                }
            }
    }

    private suspend fun loadActivityPage(offset: Int, append: Boolean, markLoaded: Boolean = false) {
        // `runCatching` also traps cancellation, so `ensureActive` rethrows it instead of letting
        // a cancelled request update state.
        val result = runCatching { fetchActivityPage(offset) }
        currentCoroutineContext().ensureActive()
        result
            .onSuccess { page ->
                if (markLoaded) hasLoadedActivityInitial = true
                _uiState.update {
                    val nextItems =
                        if (append) (it.activityItems + page.items).distinctBy { item -> item.id } else page.items
                    it.copy(
                        activityItems = nextItems,
                        activityHasMore = page.hasMore,
                        activityNextOffset = page.nextOffset,
                        activityLoadingInitial = false,
                        activityLoadingMore = false,
                        activityRefreshing = false,
                        activityError = null,
                    )
                }
            }
            .onFailure { error ->
                _uiState.update {
                    it.copy(
                        activityLoadingInitial = false,
                        activityLoadingMore = false,
                        activityRefreshing = false,
                        activityError = error.message ?: "活动加载失败",
                    )
                }
            }
    }

    /**
     * go_play 滚动分页里会混有 END/CANCEL 活动，过滤后单次响应可能不足一页。
     * 这里从 offset 起连续请求后续批次并累积未结束活动，
     * 直到攒满 activityPageSize、服务端没有更多或已请求 5 次为止。
     */
    private suspend fun fetchActivityPage(offset: Int): ActivityPageChunk {
        val items = ArrayList<CircleDetailActivityListItem>()
        var cursor = offset
        var hasMore = true
        var batches = 0
        // Example: from offset 0, batch one returns 20 raw items with 12 still open and next
        // offset 20; batch two adds 15 more, so 27 items are returned. The page can exceed
        // `activityPageSize` because nothing is truncated, and the cursor lands after everything
        // fetched.
        while (hasMore && items.size < activityPageSize && batches < 5) {
            val page = fetchActivityPageOnce(offset = cursor)
            items.addAll(page.items)
            hasMore = page.hasMore
            cursor = page.nextOffset
            batches++
            if (page.rawCount == 0 && !hasMore) {
                break
            }
        }
        return ActivityPageChunk(items = items, hasMore = hasMore, nextOffset = cursor)
    }

    /** 单次请求 go_play 滚动分页，不做跨页补拉。 */
    private suspend fun fetchActivityPageOnce(offset: Int): ActivityPageChunk {
        val response =
            goPlayApi.getActivityList(
                offset = offset,
                limit = activityPageSize,
                activityNameOrId = null,
                hidePastActivities = true,
            )
        val body = requireBody(response, "活动列表加载失败")
        val raw = body.data.orEmpty()
        // 本地过滤：END/CANCEL 不展示。
        val notEnded = raw.filter(::isNotEndedActivity)
        val items = notEnded.map(::mapGoPlaySearchItemToCircleDetailRow)
        // Without a server offset, the cursor advances by the raw count, including filtered items,
        // so they are not fetched again, e.g. offset 40 with 20 raw items gives 60.
        val nextOffset = (body.nextOffset?.toInt()) ?: (offset + raw.size)
        // A missing `hasMore` counts as no more pages.
        val hasMore = body.hasMore == true
        return ActivityPageChunk(items = items, hasMore = hasMore, nextOffset = nextOffset, rawCount = notEnded.size)
    }

    private fun isNotEndedActivity(item: GoPlayActivityItemDto): Boolean {
        // Status is matched case- and space-insensitively, so " end " counts as ended, and a null
        // status is treated as not ended.
        val status = item.activityStatus?.trim()?.uppercase()
        val ended = status == "END" || status == "CANCEL"
        return !ended
    }

    /**
     * Both a non-2xx response and an empty body throw, and `runCatching` in `loadActivityPage`
     * turns either into `activityError`.
     */
    private fun <T> requireBody(response: Response<T>, fallback: String): T {
        if (!response.isSuccessful) {
            throw IllegalStateException(senseNetErrorMessage(response, fallback))
        }
        return response.body() ?: error("${fallback}：响应为空")
    }

    private fun CircleDetailInfo.toListItem(): ExploreCircleListItem {
        val banner =
            if (bannerImages.isNotEmpty()) {
                // An out-of-range primary index is clamped, e.g. index 7 with 3 banners picks
                // index 2 and -1 picks 0; with no banners the URL is empty.
                bannerImages[primaryBannerIndex?.coerceIn(bannerImages.indices) ?: 0]
            } else {
                ""
            }
        return ExploreCircleListItem(
            groupId = groupId,
            groupName = groupName,
            introduction = introduction.orEmpty(),
            bannerUrl = banner,
            avatarUrl = faceUrl.orEmpty(),
            memberCount = memberCount,
            joined = joined,
            tags = tags,
            recentActivityNames = recentActivityNames,
            memberAvatarUrls = memberAvatarUrls,
        )
    }
}
