package com.belleria.feature.lumi.onlineactivity

/**
 * 在线活动列表 UI 状态，由 [OnlineActivityViewModel] 维护并供界面渲染。
 *
 * @property isLoading   是否正在加载
 * @property items       活动列表
 * @property errorMessage 错误信息（无错误为 null）
 * @property loaded      是否已完成至少一次拉取（含成功空列表与失败）
 */
data class OnlineActivityUiState(
    val isLoading: Boolean = false,
    val items: List<OnlineActivityItem> = emptyList(),
    val errorMessage: String? = null,
    val loaded: Boolean = false,
) {
    /**
     * Also true before the first fetch, because loaded is not checked here. A loading or error
     * state never counts as empty.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && items.isEmpty()
}
