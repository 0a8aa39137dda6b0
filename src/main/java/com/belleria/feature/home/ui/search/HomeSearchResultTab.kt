/*
 * Names the four result sub-tabs and maps a route key plus the entry scene to one of them.
 */
package com.belleria.feature.home.ui.search

/**
 * 搜索结果页「标签 + 信号列表」子分类（整页切换）。
 */
enum class HomeSearchResultTab {
    Watching,
    GoPlay,
    Circle,
    Activity,
    ;

    companion object {
        /**
         * 根据路由中的贴纸/key 与当前热搜场景映射子分类。
         * - 圈热搜 + `activity` / `goplay` / `play` → [Activity]，其余 → [Circle]
         * - 看玩热搜时始终映射到 [Watching]
         */
        fun fromRouteParam(
            value: String?,
            scene: HomeSearchScene = HomeSearchScene.WatchPlay
        ): HomeSearchResultTab {
            // Trimming and lowercasing make " GoPlay " match "goplay"; null becomes empty and
            // falls to the default branch.
            val k = value?.trim()?.lowercase().orEmpty()
            return when (scene) {
                HomeSearchScene.Circle -> when (k) {
                    "activity", "goplay", "play" -> Activity
                    else -> Circle
                }
                // The key is ignored under WatchPlay, so this mapping never returns GoPlay.
                HomeSearchScene.WatchPlay -> Watching
            }
        }
    }
}
