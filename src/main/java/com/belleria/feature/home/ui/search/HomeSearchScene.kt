/*
 * Identifies which hot-search page opened search, parsed from the route's scene string.
 */
package com.belleria.feature.home.ui.search

/**
 * 搜索来源场景：用于区分热搜点击后的默认落点。
 */
enum class HomeSearchScene {
    /** 从“看玩页”热搜进入 */
    WatchPlay,

    /** 从“圈页”热搜进入 */
    Circle,
    ;

    companion object {
        /** 解析路由参数中的 scene 字符串 */
        fun fromRouteParam(value: String?): HomeSearchScene {
            val v = value?.trim()?.lowercase().orEmpty()
            // Only "circle", after trimming and lowercasing, gives Circle; null, blank or any
            // other value gives WatchPlay.
            return if (v == "circle") Circle else WatchPlay
        }
    }
}
