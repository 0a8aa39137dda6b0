/*
 * As a suspend function type, an instance can be passed where a two-argument suspend transform is
 * expected.
 */
package com.belleria.app.ui.explore

/** 将列表索引与当前广场列表状态组合成一对。 */
private class SquareFeedIndexStatePair : suspend (Int, SquareFeedUiState) -> Pair<Int, SquareFeedUiState> {
    override suspend fun invoke(index: Int, state: SquareFeedUiState): Pair<Int, SquareFeedUiState> = index to state
}
