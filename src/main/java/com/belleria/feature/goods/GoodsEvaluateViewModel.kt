/*
 * Loads the review summary and paged review list for one goodsId and publishes them through a
 * single StateFlow. refresh(action) starts over at page 1 with the given filter, while loadMore
 * appends later pages using the filter stored in currentAction. Each call runs in viewModelScope
 * and keeps its Job, so a new refresh can cancel both pending requests. Construction runs
 * refresh(0). Repository failures become empty defaults instead of setting error.
 */
package com.belleria.feature.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.model.GoodsEvaluateSummary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class GoodsEvaluateViewModel(
    private val goodsId: String,
    private val repository: GoodsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoodsEvaluateUiState())
    val uiState: StateFlow<GoodsEvaluateUiState> = _uiState.asStateFlow()

    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null

    init {
        refresh(action = 0)
    }

    fun refresh(action: Int) {
        // Both jobs are cancelled so that a late result from an earlier filter or page cannot
        // overwrite the freshly reset state.
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        refreshJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                loading = true,
                loadingMore = false,
                error = null,
                currentAction = action,
                page = 1
            )

            // The two calls run one after the other. If the list call fails or returns nothing,
            // hasMore ends up false, so paging stops until the next refresh.
            val summary = runCatching { repository.getEvaluateSummary(goodsId) }
                .getOrDefault(GoodsEvaluateSummary())
            val list = runCatching { repository.getEvaluateList(goodsId, action, 1) }
                .getOrDefault(emptyList())
            // If a newer refresh cancelled this one while it was suspended, this line throws and
            // the stale result is never published.
            ensureActive()

            _uiState.value = _uiState.value.copy(
                loading = false,
                summary = summary,
                list = list,
                hasMore = list.isNotEmpty()
            )
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // This allows at most one page request at a time, none during a refresh, and none once the
        // end has been reached.
        if (state.loadingMore || !state.hasMore || state.loading) return

        loadMoreJob = viewModelScope.launch {
            val nextPage = state.page + 1
            _uiState.value = state.copy(loadingMore = true)

            val moreResult = runCatching {
                repository.getEvaluateList(goodsId, state.currentAction, nextPage)
            }
            // This drops the result when a refresh cancelled the job mid-request, so old-filter
            // items are not appended to the new list.
            ensureActive()
            val moreList = moreResult.getOrDefault(emptyList())

            // Example: with page=1, a request for page 2 that returns 20 items gives page=2 and 20
            // more items. An empty success keeps page=1 and sets hasMore=false. A failure keeps
            // hasMore=true so the same page can be retried.
            _uiState.value = _uiState.value.copy(
                loadingMore = false,
                list = if (moreList.isEmpty()) _uiState.value.list else _uiState.value.list + moreList,
                page = if (moreList.isEmpty()) state.page else nextPage,
                hasMore = moreResult.isFailure || moreList.isNotEmpty()
            )
        }
    }
}
