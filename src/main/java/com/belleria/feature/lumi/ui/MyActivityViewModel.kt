/*
 * Drives the my-activities screen: it loads statistics and the first page of created and joined
 * activities in parallel, appends further pages on demand, and runs per-activity actions against
 * SenseNetGoPlayApi. All screen data lives in one MutableStateFlow of MyActivityUiState, while
 * toasts and navigation requests go out once through a SharedFlow of MyActivityEvent. A refresh
 * counter ties paging to reloads: each refresh bumps it, and a page load that finishes after a
 * newer refresh has begun is dropped. A successful action starts a refresh, so the lists and
 * counts reload after each change.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayScrollPageResponse
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Keeps the first item seen for each activityID and drops later repeats, so when a page is
 * appended after the existing list, entries already shown win over copies the server returns
 * again.
 */
private fun List<GoPlayActivityItemDto>.distinctByPageKey(): List<GoPlayActivityItemDto> {
    return distinctBy { it.activityID }
}

/**
 * The statistics loader is a separate suspend function, so the counts can come from a different
 * source than the list API.
 */
class MyActivityViewModel(
    private val api: SenseNetGoPlayApi,
    private val loadStatistics: suspend () -> MyActivityStatistics
) : ViewModel() {
    /**
     * Single source of screen state; every change goes through update, or through the full
     * replacement in refresh.
     */
    private val _uiState = MutableStateFlow(MyActivityUiState())
    val uiState: StateFlow<MyActivityUiState> = _uiState.asStateFlow()

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped,
     * and otherwise emit waits for the active collectors.
     */
    private val _events = MutableSharedFlow<MyActivityEvent>()
    /**
     * Counts refreshes; loadMore captures it before loading and discards its page if the value has
     * changed, since a refresh replaces the lists from offset 0.
     */
    private var refreshGeneration = 0
    val events: SharedFlow<MyActivityEvent> = _events.asSharedFlow()

    /**
     * Loading starts as soon as the view model is created, so isLoading stays true until the first
     * refresh finishes.
     */
    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Bumped before anything else so that any loadMore already in flight sees a different
            // value and drops its result.
            refreshGeneration++
            _uiState.update { it.copy(isLoading = true) }
            // supervisorScope together with the Result wrappers lets all three loads finish
            // independently; a failing one falls back to defaults instead of aborting the others.
            supervisorScope {
                val statisticsDeferred = async { runCatching { loadStatistics() } }
                val createdListDeferred = async {
                    loadPage(
                        request = {
                            api.getPublishActivityList(offset = 0, limit = DefaultPageSize)
                        }
                    )
                }
                val joinedListDeferred = async {
                    loadPage(
                        request = {
                            api.getJoinedActivityList(offset = 0, limit = DefaultPageSize)
                        }
                    )
                }
                // Awaited in a fixed order, but the three requests already run concurrently, so
                // the total time is about that of the slowest.
                val statisticsResult = statisticsDeferred.await()
                val createdListResult = createdListDeferred.await()
                val joinedListResult = joinedListDeferred.await()
                // First non-blank error among statistics, created and joined
                val refreshError = sequenceOf(
                    statisticsResult.exceptionOrNull()?.message,
                    createdListResult.exceptionOrNull()?.message,
                    joinedListResult.exceptionOrNull()?.message
                ).firstOrNull { !it.isNullOrBlank() }
                // On failure each part falls back, to default statistics or to an empty chunk with
                // hasMore false and offset 0, so the screen shows empty tabs next to the error
                // message.
                val statistics = statisticsResult.getOrDefault(MyActivityStatistics())
                val createdList = createdListResult.getOrDefault(MyActivityPageChunk(emptyList(), false, 0L))
                // The in-progress action id is carried over from the state at the moment of
                // writing, so an action that started during the refresh stays marked.
                val joinedList = joinedListResult.getOrDefault(MyActivityPageChunk(emptyList(), false, 0L))
                // This builds a fresh state rather than copying, so any field not listed here,
                // such as the loading-more flags, takes its constructor default.
                _uiState.value = MyActivityUiState(
                    isLoading = false,
                    createdTotalCount = statistics.createdTotalCount,
                    joinedTotalCount = statistics.joinedTotalCount,
                    createdActivities = (createdList.items).distinctByPageKey(),
                    joinedActivities = (joinedList.items).distinctByPageKey(),
                    createdHasMore = createdList.hasMore,
                    joinedHasMore = joinedList.hasMore,
                    createdNextOffset = createdList.nextOffset,
                    joinedNextOffset = joinedList.nextOffset,
                    errorMessage = refreshError,
                    actionInProgressActivityId = _uiState.value.actionInProgressActivityId
                )
            }
        }
    }

    /**
     * Appends the next page for one tab. Example: if the first created page reported nextOffset 20
     * and hasMore true, this asks for offset 20 with limit 20 and appends the deduplicated result.
     */
    fun loadMore(tab: MyActivityTab) {
        // Snapshot taken before launching; both the guards and the request offset come from it.
        val current = _uiState.value
        val generation = refreshGeneration
        when (tab) {
            MyActivityTab.Created -> {
                // Skips when the tab has no more pages, is already loading more, or a full refresh
                // is running, to avoid duplicate page requests and mixing with a refresh.
                if (!current.createdHasMore || current.createdLoadingMore || current.isLoading) return
            }
            MyActivityTab.Joined -> {
                if (!current.joinedHasMore || current.joinedLoadingMore || current.isLoading) return
            }
        }

        viewModelScope.launch {
            when (tab) {
                // Sets only this tab's flag, so both tabs can page at the same time.
                MyActivityTab.Created -> _uiState.update { it.copy(createdLoadingMore = true) }
                MyActivityTab.Joined -> _uiState.update { it.copy(joinedLoadingMore = true) }
            }
            val result = when (tab) {
                // The offset is narrowed from Long to Int for the API call.
                MyActivityTab.Created -> loadPage(
                    request = {
                        api.getPublishActivityList(
                            offset = current.createdNextOffset.toInt(),
                            limit = DefaultPageSize
                        )
                    }
                )
                MyActivityTab.Joined -> loadPage(
                    request = {
                        api.getJoinedActivityList(
                            offset = current.joinedNextOffset.toInt(),
                            limit = DefaultPageSize
                        )
                    }
                )
            }
            result
                .onSuccess { chunk ->
                    if (generation != refreshGeneration) return@onSuccess
                    // Appends to the list held in the state at this moment rather than in the
                    // snapshot, then takes hasMore and nextOffset from the new page.
                    _uiState.update { state ->
                        when (tab) {
                            MyActivityTab.Created -> state.copy(
                                createdActivities = (state.createdActivities + chunk.items).distinctByPageKey(),
                                createdHasMore = chunk.hasMore,
                                createdNextOffset = chunk.nextOffset,
                                createdLoadingMore = false
                            )
                            MyActivityTab.Joined -> state.copy(
                                joinedActivities = (state.joinedActivities + chunk.items).distinctByPageKey(),
                                joinedHasMore = chunk.hasMore,
                                joinedNextOffset = chunk.nextOffset,
                                joinedLoadingMore = false
                            )
                        }
                    }
                }
                .onFailure { error ->
                    _uiState.update { state ->
                        when (tab) {
                            // A failed page leaves the loaded items, hasMore and the offset
                            // unchanged, so the same offset can be tried again; only the flag is
                            // cleared and the error shown.
                            MyActivityTab.Created -> state.copy(
                                createdLoadingMore = false,
                                errorMessage = error.message ?: "活动列表加载失败"
                            )
                            MyActivityTab.Joined -> state.copy(
                                joinedLoadingMore = false,
                                errorMessage = error.message ?: "活动列表加载失败"
                            )
                        }
                    }
                }
        }
    }

    /**
     * Each action below hands its own API call and success toast text to submitActivityAction.
     */
    fun offlineActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "活动已取消") {
            api.offlineActivity(activityId)
        }
    }

    fun onlineActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "活动已上线") {
            api.onlineActivity(activityId)
        }
    }

    fun deleteActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "活动已删除") {
            api.deleteActivity(activityId)
        }
    }

    fun cancelApplyActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "已取消报名") {
            api.cancelApplyActivity(activityId)
        }
    }

    fun applyRefundActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "退款申请已提交") {
            api.applyActivityRefund(activityId)
        }
    }

    fun hideJoinedActivity(activityId: String) {
        submitActivityAction(activityId = activityId, successMessage = "已删除") {
            api.hideJoinedActivity(activityId)
        }
    }

    /** 调用退报明细接口计算退款金额展示 */
    suspend fun buildCancelRefundBreakdown(
        detail: GoPlayActivityDetailDto,
        isRefund: Boolean
    ): GoPlayCancelRefundBreakdown? =
        buildGoPlayCancelRefundBreakdown(api, detail, isRefund)

    /** 打开报名菜单前拉取活动详情 */
    suspend fun fetchActivityDetailForJoinedMenu(activityId: String): GoPlayActivityDetailDto? {
        // The id is trimmed; a blank id, a thrown call or a non-2xx response all give null rather
        // than an error.
        val id = activityId.trim()
        if (id.isBlank()) return null
        return runCatching {
            api.getActivityDetail(id).let { response ->
                if (response.isSuccessful) response.body() else null
            }
        }.getOrNull()
    }

    /**
     * Navigation is not handled here; the screen reacts to the emitted event.
     */
    fun editActivity(activityId: String) {
        viewModelScope.launch {
            _events.emit(MyActivityEvent.OpenEditActivity(activityId))
        }
    }

    fun relaunchActivity(activityId: String) {
        viewModelScope.launch {
            _events.emit(MyActivityEvent.OpenRelaunchActivity(activityId))
        }
    }

    /**
     * Allows one activity action at a time for the whole screen: a call made while any action is
     * in progress is ignored.
     */
    private fun submitActivityAction(
        activityId: String,
        successMessage: String,
        request: suspend () -> retrofit2.Response<Unit>
    ) {
        val normalizedId = activityId.trim()
        if (normalizedId.isEmpty()) return
        val currentState = _uiState.value
        if (currentState.actionInProgressActivityId != null) return
        viewModelScope.launch {
            // Marks the activity busy and clears any earlier error before the request.
            _uiState.update { it.copy(actionInProgressActivityId = normalizedId, errorMessage = null) }
            val result = runCatching {
                // A non-2xx response is turned into an exception that carries the server message
                // from senseNetErrorMessage or the fallback text, so both kinds of failure reach
                // onFailure.
                request().let { response ->
                    if (!response.isSuccessful) {
                        throw IllegalStateException(senseNetErrorMessage(response, "操作失败，请稍后重试"))
                    }
                }
            }
            // Cleared before the result is handled, so the refresh started on success copies a
            // null in-progress id.
            _uiState.update { it.copy(actionInProgressActivityId = null) }
            result
                .onSuccess {
                    // refresh launches its own coroutine, so the toast goes out without waiting
                    // for the reload.
                    refresh()
                    _events.emit(MyActivityEvent.Toast(successMessage))
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = error.message ?: "操作失败，请稍后重试") }
                    _events.emit(MyActivityEvent.Toast(error.message ?: "操作失败，请稍后重试"))
                }
        }
    }

    /**
     * Wraps one page request in a Result. Example: a 2xx response with a null body gives an empty
     * chunk with hasMore false and nextOffset 0; a non-2xx response becomes a failure with the
     * server message or the fallback text.
     */
    private suspend fun loadPage(
        request: suspend () -> retrofit2.Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>
    ): Result<MyActivityPageChunk> = runCatching {
        request().let { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException(senseNetErrorMessage(response, "活动列表加载失败"))
            }
            val body = response.body()
            MyActivityPageChunk(
                items = body?.data.orEmpty(),
                hasMore = body?.hasMore == true,
                nextOffset = body?.nextOffset ?: 0L
            )
        }
    }

    companion object {
        /**
         * Limit used for every created and joined page request.
         */
        private const val DefaultPageSize = 20
    }

    /**
     * Builds the view model with its API and statistics loader; when no loader is given,
     * statistics are always default-constructed.
     */
    class Factory(
        private val api: SenseNetGoPlayApi,
        private val loadStatistics: suspend () -> MyActivityStatistics = {
            MyActivityStatistics()
        }
    ) : ViewModelProvider.Factory {
        // The cast is unchecked: create returns a MyActivityViewModel whatever class is asked for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MyActivityViewModel(api, loadStatistics) as T
        }
    }
}
