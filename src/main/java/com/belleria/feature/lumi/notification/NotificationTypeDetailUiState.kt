/*
 * Paged notification list state, starting at page one with more pages assumed.
 */
package com.belleria.feature.lumi.notification

data class NotificationTypeDetailUiState(
    val isLoading: Boolean = false,
    val isAppending: Boolean = false,
    val items: List<NotificationListEntry> = emptyList(),
    val pageNumber: Int = 1,
    val total: Int = 0,
    val hasMore: Boolean = true,
    val error: String? = null,
) {
    /**
     * True only once loading ends without error and with no items.
     */
    val isEmpty: Boolean get() = !isLoading && error == null && items.isEmpty()
}
