/*
 * Holds the browse-history screen state as two parallel sets of fields, one per tab, each with its
 * own item list, next-page cursor, loading flag and error. The tab-keyed functions pick the
 * matching field, so callers can handle either tab the same way.
 */
package com.belleria.feature.profile.ui.history

data class MyBrowseHistoryUiState(
    val activeTab: BrowseHistoryTab = BrowseHistoryTab.SIGNAL,
    val signals: List<BrowseHistoryItemDto> = emptyList(),
    val activities: List<BrowseHistoryItemDto> = emptyList(),
    val signalNextCursor: String = "",
    val activityNextCursor: String = "",
    val signalLoading: Boolean = false,
    val activityLoading: Boolean = false,
    val signalError: String? = null,
    val activityError: String? = null,
    val initialized: Boolean = false,
) {
    fun itemsFor(tab: BrowseHistoryTab): List<BrowseHistoryItemDto> = when (tab) {
        BrowseHistoryTab.SIGNAL -> signals
        BrowseHistoryTab.ACTIVITY -> activities
    }

    fun isLoading(tab: BrowseHistoryTab): Boolean = when (tab) {
        BrowseHistoryTab.SIGNAL -> signalLoading
        BrowseHistoryTab.ACTIVITY -> activityLoading
    }

    fun errorFor(tab: BrowseHistoryTab): String? = when (tab) {
        BrowseHistoryTab.SIGNAL -> signalError
        BrowseHistoryTab.ACTIVITY -> activityError
    }

    /**
     * An empty cursor means no further page is known, and loadMore in the view model stops there.
     */
    fun cursorFor(tab: BrowseHistoryTab): String = when (tab) {
        BrowseHistoryTab.SIGNAL -> signalNextCursor
        BrowseHistoryTab.ACTIVITY -> activityNextCursor
    }

    /**
     * Drops entries whose signal is null, so this list can be shorter than signals.
     */
    val signalItems: List<BrowseHistorySignalCard>
        get() = signals.mapNotNull { it.signal }

    val activityItems: List<BrowseHistoryActivityCard>
        get() = activities.mapNotNull { it.activity }
}
