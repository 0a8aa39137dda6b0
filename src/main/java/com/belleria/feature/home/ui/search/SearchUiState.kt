package com.belleria.feature.home.ui.search

/**
 * 全局搜索页 UI 状态模型。
 */
data class SearchUiState(
    val keyword: String = "",
    val hasSearched: Boolean = false,
    val history: List<String> = emptyList(),
    /** 结果区顶部切换：Watching / GoPlay / Circle / Activity */
    val resultTab: HomeSearchResultTab = HomeSearchResultTab.Watching,
    val searchScene: HomeSearchScene = HomeSearchScene.WatchPlay,
)
