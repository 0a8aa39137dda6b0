/*
 * Single-flag UI state telling whether a quick search is in progress.
 */
package com.belleria.app.ui.explore

data class DiscoverQuickSearchUiState(
    val isQuickSearching: Boolean = false
)
