/*
 * Decides whether the comment list on the detail screen should request the next page. It combines
 * the load state with how close the last visible item is to the end of the list and to the bottom
 * of the viewport.
 */
package com.belleria.app.ui.signalpublish

/**
 * 无限滚动：当前列表末项在视口内、距视口下缘在阈值内时触发下一页
 * （例如最后一条未完全展示但仍在可视区内、且底边离屏幕底仍较近时）。
 */
fun shouldLoadMoreSignalDetailComments(
    hasLoadedComments: Boolean,
    totalItems: Int,
    lastVisibleIndex: Int?,
    lastVisibleItemRemainingPx: Int?,
    hasMoreComments: Boolean,
    isLoadingMoreComments: Boolean,
    /** 最后可见项索引距列表末尾不超过该条数时才考虑加载 */
    itemThreshold: Int = 2,
    /** 末项下缘相对「列表可用底边」剩余像素小于等于该值时才触发（须满足 [itemThreshold]） */
    pixelThreshold: Int = 240,
): Boolean {
    if (!hasLoadedComments || totalItems <= 0) return false
    if (!hasMoreComments || isLoadingMoreComments) return false
    if (lastVisibleIndex == null) return false
    // With totalItems = 10 and itemThreshold = 2, loading is only considered once lastVisibleIndex
    // is 8 or 9.
    if (lastVisibleIndex < totalItems - itemThreshold) return false
    // An unknown remaining distance counts as close enough, so the index check alone decides in
    // that case.
    return lastVisibleItemRemainingPx == null ||
        lastVisibleItemRemainingPx <= pixelThreshold
}
