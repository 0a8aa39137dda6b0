/*
 * Paging state for one signal list: the loaded items, the last page fetched (0 before any fetch),
 * whether more pages may follow, and separate flags for the first load and for loading more.
 */
package com.belleria.feature.profile.ui.content

import com.belleria.core.network.api.SenseNetSignalDto

data class MySignalsListState(
    val items: List<SenseNetSignalDto> = emptyList(),
    val lastLoadedPage: Int = 0,
    val hasMore: Boolean = true,
    val loadingInitial: Boolean = false,
    val loadingMore: Boolean = false,
)
