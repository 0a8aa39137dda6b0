package com.belleria.feature.home.search.data

import com.belleria.core.network.api.SquareSearchMessageDto

/**
 * 搜索信号接口数据层结果。
 */
data class SignalSearchPageResult(
    val items: List<SquareSearchMessageDto>,
    val hasMore: Boolean,
    val nextOffset: Long = 0L
)
