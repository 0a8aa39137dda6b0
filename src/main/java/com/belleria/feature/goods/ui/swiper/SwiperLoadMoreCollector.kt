/*
 * Collects scroll indices and calls loadMore on the view model when the index nears the end,
 * checking the current UI state on each emission.
 */
package com.belleria.feature.goods.ui.swiper

import androidx.compose.runtime.State
import com.belleria.feature.goods.GoodsSwiperUiState
import com.belleria.feature.goods.GoodsSwiperViewModel
import kotlinx.coroutines.flow.FlowCollector

// 滚动到距列表末尾 3 项以内、还有更多数据且当前未在加载时，请求下一页
@Suppress("unused")
private class SwiperLoadMoreCollector(
    private val viewModel: GoodsSwiperViewModel,
    private val uiState: State<GoodsSwiperUiState>
) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Example: 10 items give lastIndex 9 and trigger index 6; four or fewer items clamp the
        // trigger to 0.
        val triggerIndex = (uiState.value.items.lastIndex - 3).coerceAtLeast(0)
        if (uiState.value.items.isNotEmpty() &&
            value >= triggerIndex &&
            uiState.value.hasMore &&
            !uiState.value.loading &&
            !uiState.value.loadingMore
        ) {
            viewModel.loadMore()
        }
    }
}
