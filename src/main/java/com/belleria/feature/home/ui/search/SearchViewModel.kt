/*
 * Holds the search page state in a StateFlow and keeps the keyword, searched flag, result tab and
 * recent-keyword history in step. Construction starts an async history load. Route arguments,
 * typed input and explicit searches then update the state. Every accepted keyword goes through
 * addToHistory, which waits for that load before merging, trimming and persisting. Each update
 * replaces the whole SearchUiState through copy.
 */
package com.belleria.feature.home.ui.search

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.home.search.data.SearchHistoryRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 全局搜索页 ViewModel，负责搜索历史的读取、写入与清空。
 */
class SearchViewModel(
    private val historyRepository: SearchHistoryRepository,
    initialKeyword: String?
) : ViewModel() {
    /**
     * 导航路由传入的初始搜索词；仅在 ViewModel 初始化时应用一次。
     */
    private val pendingInitialKeyword = initialKeyword?.trim().orEmpty()
    /**
     * Holds the last applied keyword|tab|scene signature. It starts empty, so the first route is
     * always applied, even one with a blank keyword.
     */
    private var lastAppliedRouteSignature = ""

    /** 初始历史加载任务；写入历史前需等待其完成。 */
    private var historyLoadJob: Job? = null

    private val _uiState = MutableStateFlow(SearchUiState())

    /**
     * 可订阅的只读搜索页 UiState。
     */
    val uiState = _uiState.asStateFlow()

    init {
        initialize()
    }

    /**
     * 更新输入框关键字。
     */
    fun onKeywordChanged(keyword: String) {
        // Clearing the text resets hasSearched so the page returns to input mode; a non-blank edit
        // keeps the current flag.
        _uiState.value = _uiState.value.copy(
            keyword = keyword,
            hasSearched = if (keyword.isBlank()) false else _uiState.value.hasSearched
        )
    }

    /**
     * 进入输入状态：返回并回到输入态时，允许再次执行搜索。
     */
    fun onSearchInputFocused() {
        if (!_uiState.value.hasSearched) return
        _uiState.value = _uiState.value.copy(hasSearched = false)
    }

    /**
     * 仅当「关键字、key 或场景」变化时写入状态并更新历史。
     *
     * 双页热搜对应关系：
     * - 从看玩热搜打开：searchScene = [HomeSearchScene.WatchPlay]，结果标签固定为 [HomeSearchResultTab.Watching]。
     * - 从圈热搜打开：searchScene = [HomeSearchScene.Circle]，默认 [HomeSearchResultTab.Circle]；
     *   [resultTabFromRoute] 可传 `activity` / `goplay` / `play`（→ [HomeSearchResultTab.Activity]），其余非匹配项回落 Circle。
     */
    fun applyRouteSearch(
        keyword: String?,
        resultTabFromRoute: String? = null,
        searchSceneFromRoute: String? = null
    ) {
        val next = keyword?.trim().orEmpty()
        val scene = HomeSearchScene.fromRouteParam(searchSceneFromRoute)
        val nextTab = HomeSearchResultTab.fromRouteParam(resultTabFromRoute, scene)
        // For keyword " cats ", no tab and scene "circle", the signature is "cats|Circle|Circle".
        // Repeating that route returns early and adds no history entry.
        val routeSignature = "$next|${nextTab.name}|${scene.name}"
        if (routeSignature == lastAppliedRouteSignature) return

        lastAppliedRouteSignature = routeSignature
        _uiState.value = _uiState.value.copy(
            keyword = next,
            hasSearched = next.isNotBlank(),
            resultTab = nextTab,
            searchScene = scene
        )
        if (next.isNotBlank()) {
            // A blank route keyword still sets the tab and scene but leaves hasSearched false and
            // history unchanged.
            addToHistory(next)
        }
    }

    /** 用户切换结果区标签（与修改关键字互不干扰）。 */
    fun selectResultTab(tab: HomeSearchResultTab) {
        if (_uiState.value.resultTab == tab) return
        _uiState.value = _uiState.value.copy(resultTab = tab)
    }

    private fun initialize() {
        historyLoadJob = viewModelScope.launch {
            val history = historyRepository.getHistory()
            // The route's initial keyword is applied only here, after loading; when it is blank,
            // any keyword set meanwhile is kept.
            _uiState.value = _uiState.value.copy(
                history = history,
                keyword = if (pendingInitialKeyword.isNotBlank()) pendingInitialKeyword else _uiState.value.keyword
            )
        }
    }

    /**
     * 清空搜索历史。
     */
    fun clearHistory() {
        viewModelScope.launch {
            historyRepository.clearHistory()
            _uiState.value = _uiState.value.copy(history = emptyList())
        }
    }

    /**
     * 将关键字写入历史并标记为已搜索。
     */
    fun search() {
        val keyword = _uiState.value.keyword.trim()
        if (keyword.isBlank()) {
            Log.d(TAG, "search skipped: blank keyword")
            return
        }
        // History gets the trimmed keyword while the shown keyword keeps its spaces. hasSearched
        // is set at once, while history updates asynchronously.
        addToHistory(keyword)
        _uiState.value = _uiState.value.copy(hasSearched = true)
    }

    /**
     * 维护 LRU 历史（最新在前，去重 + 限制 20 条）。
     */
    private fun addToHistory(keyword: String) {
        viewModelScope.launch {
            // Waiting for the load makes the merge start from stored history rather than the empty
            // default list.
            historyLoadJob?.join()
            val current = _uiState.value.history.toMutableList()
            // History [b, a, c] with keyword a becomes [a, b, c], because remove drops only the
            // first match.
            current.remove(keyword)
            current.add(0, keyword)
            // A 21st distinct keyword pushes out the oldest entry.
            val trimmed = current.take(20)
            _uiState.value = _uiState.value.copy(history = trimmed)
            // State updates once the initial history has loaded; the trimmed snapshot is then persisted.
            historyRepository.saveHistory(trimmed)
        }
    }

    companion object {
        private const val TAG = "SearchViewModel"
    }
}
