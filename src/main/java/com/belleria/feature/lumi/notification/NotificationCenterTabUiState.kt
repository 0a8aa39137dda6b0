/*
 * Per-tab list state: loading flag, entries, error message and loaded marker.
 */
package com.belleria.feature.lumi.notification

data class NotificationCenterTabUiState(
    val isLoading: Boolean = false,
    val items: List<NotificationListEntry> = emptyList(),
    val error: String? = null,
    /** 是否已成功加载过一次列表（用于区分「从未加载成功过」与真实空列表） */
    val loaded: Boolean = false,
) {
    /**
     * True only for a real empty result: loaded, idle and error-free.
     */
    val isEmpty: Boolean get() = loaded && !isLoading && error == null && items.isEmpty()
}
