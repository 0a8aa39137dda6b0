/*
 * Contract for loading one cursor-paged page of browse history for a tab.
 */
package com.belleria.feature.profile.ui.history

interface BrowseHistoryRepository {
    suspend fun fetchPage(tab: BrowseHistoryTab, cursor: String?, pageSize: Int): BrowseHistoryResponse
}
