/*
 * One page of browse history items plus the cursor returned with it.
 */
package com.belleria.feature.profile.ui.history

data class BrowseHistoryResponse(
    val items: List<BrowseHistoryItemDto>,
    val nextCursor: String,
)
