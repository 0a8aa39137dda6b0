/*
 * Holds the goods search screen's state in one StateFlow and drives it from typed input, voice
 * quick search and paging. Every search path funnels into performSearch, which saves the trimmed
 * keyword to history, resets paging, bumps a generation counter and launches the first-page
 * request. loadMore then appends later pages for the same search. Requests run in separate
 * coroutines, so each result handler compares its captured generation with the current one and
 * drops stale results.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.core.network.api.SenseNetHomeGoodsSearchIntentRequestDto
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.home.search.data.SearchHistoryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * 商品搜索页面业务状态管理。
 *
 * 负责拉热搜词、读取/持久化本地搜索历史，以及把关键词提交给商品接口做实际搜索。
 */
internal class GoodsSearchViewModel(
    private val goodsApiService: GoodsApiService,
    private val historyRepository: SearchHistoryRepository,
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService,
) : ViewModel() {

    /**
     * Every update copies the latest value, so coroutines that change different fields do not
     * erase each other's changes.
     */
    private val _uiState = MutableStateFlow(GoodsSearchUiState())
    val uiState: StateFlow<GoodsSearchUiState> = _uiState.asStateFlow()

    /** 当前已加载到的总页数 */
    private var currentPage = 1

    /** 每次新搜索递增，用于丢弃过期请求的结果 */
    private var searchGeneration = 0

    /**
     * Both loads start when the ViewModel is built, before the screen collects uiState.
     */
    init {
        loadInitialData()
    }

    /**
     * 初始化时读取本地历史并拉取远程热搜词。
     */
    private fun loadInitialData() {
        // History and hot keys load in separate coroutines and may finish in either order; each
        // writes only its own field.
        viewModelScope.launch {
            val history = historyRepository.getHistory()
            _uiState.value = _uiState.value.copy(history = history)
        }
        viewModelScope.launch {
            // A failed hot-key request is ignored and hotKeys keeps its default. Entries are
            // trimmed and null or blank ones dropped, e.g. [" a ", "", null] becomes ["a"].
            runCatching { goodsApiService.getHotKeys() }
                .onSuccess { result ->
                    _uiState.value = _uiState.value.copy(hotKeys = result.data.orEmpty().mapNotNull { item -> item.keyword?.trim().takeUnless { it.isNullOrBlank() } })
                }
        }
    }

    /**
     * 更新输入框关键词。
     */
    fun onKeywordChanged(kw: String) {
        // Only stores the text; no request is sent until search is called.
        _uiState.value = _uiState.value.copy(keyword = kw)
    }

    /**
     * 按当前输入内容执行搜索。
     */
    fun search() {
        // A blank keyword still sends a request, but performSearch does not add it to history.
        performSearch(keyword = _uiState.value.keyword)
    }

    /**
     * 语音快搜：上传 -> 转文字 -> 语义解析商品关键词 -> 商品文本搜索。
     */
    suspend fun transcribeAndSearch(audioFile: File): Result<String> {
        // The flag is set before the upload so the UI shows progress for the whole upload,
        // transcription and parsing chain.
        _uiState.value = _uiState.value.copy(errorMessage = null, isQuickSearching = true)
        return runCatching {
            // getOrThrow turns each failed Result into an exception, so a failure at any step ends
            // in the outer onFailure.
            val uploadedAudio = aiChatRepository.uploadAudio(audioFile).getOrThrow()
            // The previewUrl of the uploaded file is passed as the audio address for
            // transcription.
            val transcript = aiChatRepository.convertAudioToText(
                audioAddress = uploadedAudio.previewUrl,
                format = "WAV",
                sampleRate = 16_000,
            ).getOrThrow().trim()
            if (transcript.isBlank()) {
                throw IllegalStateException("未识别到内容，请重试")
            }
            // Any exception thrown by the intent service reaches the outer runCatching and its
            // message is shown as errorMessage.
            val parsedKeyword = parseGoodsSearchKeyword(transcript)
            // performSearch starts its own coroutine and returns at once, so isQuickSearching
            // ends when the keyword is known. The search results are tracked separately by
            // loading.
            performSearch(keyword = parsedKeyword)
            // This keyword becomes the success value returned to the caller.
            parsedKeyword
        }.onSuccess {
            _uiState.value = _uiState.value.copy(
                isQuickSearching = false,
            )
        }.onFailure { error ->
            _uiState.value = _uiState.value.copy(
                isQuickSearching = false,
                errorMessage = error.message ?: "快搜失败，请稍后重试",
            )
        }
    }

    private suspend fun parseGoodsSearchKeyword(transcript: String): String {
        val parsed = senseNetHomeApiService.parseGoodsSearchIntent(
            SenseNetHomeGoodsSearchIntentRequestDto(
                rawText = transcript,
            ),
        )
        // A null, empty or whitespace keyword counts as a failed parse.
        return parsed.keyword?.trim().takeUnless { it.isNullOrBlank() }
            ?: throw RuntimeException("请重新描述你想找的商品")
    }

    /**
     * 提交搜索并持久化关键词历史。
     */
    private fun performSearch(keyword: String) {
        val trimmedKeyword = keyword.trim()
        if (trimmedKeyword.isNotBlank()) {
            persistHistory(trimmedKeyword)
        }
        currentPage = 1
        // Incrementing before the launch makes every earlier request still in flight, including
        // loadMore pages, fail the generation check.
        val generation = ++searchGeneration
        // Setting loading clears the old items and also blocks loadMore until the first page
        // returns.
        _uiState.value = _uiState.value.copy(
            loading = true,
            loadingMore = false,
            keyword = trimmedKeyword,
            items = emptyList(),
            errorMessage = null,
        )
        viewModelScope.launch {
            runCatching { goodsApiService.searchShoppingGoodsPage(trimmedKeyword, current = 1, pageSize = 20) }
                .onSuccess { pageResult ->
                    if (generation != searchGeneration) return@onSuccess
                    // The first page replaces the list instead of appending to it.
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        items = pageResult.items,
                        hasMore = pageResult.hasMore,
                        errorMessage = null,
                    )
                }
                .onFailure { throwable ->
                    if (generation != searchGeneration) return@onFailure
                    // On failure the item list stays empty.
                    _uiState.value = _uiState.value.copy(loading = false, errorMessage = throwable.message ?: "搜索失败，请稍后重试")
                }
        }
    }

    /**
     * 把关键词写入本地历史，并去重后截断最近 20 条。
     */
    private fun persistHistory(keyword: String) {
        viewModelScope.launch {
            // Moves the keyword to the front without duplicates and keeps the newest 20. For
            // example, [b, a, c] with keyword a becomes [a, b, c].
            val updatedHistory = historyRepository.getHistory()
                .toMutableList()
                .apply {
                    remove(keyword)
                    add(0, keyword)
                }
                .take(20)
            historyRepository.saveHistory(updatedHistory)
            _uiState.value = _uiState.value.copy(history = updatedHistory)
        }
    }

    /** 追加加载下一页商品 */
    fun loadMore() {
        val state = _uiState.value
        // This skips the call while the first page or another page is loading, or when the last
        // response reported no more pages, so only one page request per search runs at a time.
        if (state.loading || state.loadingMore || !state.hasMore) return

        // The captured generation makes this page get dropped if a new search starts before it
        // returns.
        val nextPage = currentPage + 1
        val generation = searchGeneration
        _uiState.value = state.copy(loadingMore = true)
        viewModelScope.launch {
            runCatching {
                goodsApiService.searchShoppingGoodsPage(
                    keyword = state.keyword.trim(),
                    current = nextPage,
                    pageSize = 20,
                )
            }.onSuccess { pageResult ->
                if (generation != searchGeneration) return@onSuccess
                // currentPage advances only on success.
                currentPage = nextPage
                _uiState.value = _uiState.value.copy(
                    items = _uiState.value.items + pageResult.items,
                    hasMore = pageResult.hasMore,
                    loadingMore = false,
                )
            }.onFailure {
                if (generation != searchGeneration) return@onFailure
                // A failed page leaves currentPage and hasMore unchanged, so the next loadMore
                // call requests the same page again.
                _uiState.value = _uiState.value.copy(loadingMore = false)
            }
        }
    }

    /**
     * 清空本地搜索历史。
     */
    fun clearHistory() {
        // The in-memory list is emptied only after the repository has finished clearing.
        viewModelScope.launch {
            historyRepository.clearHistory()
            _uiState.value = _uiState.value.copy(history = emptyList())
        }
    }
}
