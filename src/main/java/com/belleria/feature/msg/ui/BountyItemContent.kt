/*
 * Composes one row of the bounty picker's lazy list as a selectable card, marked selected when its
 * id is in the state's selection. When the row at the last index of displayedBounties appears
 * while more pages remain and none is loading, it requests the next page.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

private class BountyItemContent(
  private val items: List<ChatAttachmentBountyItem>,
  private val state: ChatBountyPickerUiState,
  private val onLoadMore: () -> Unit,
  private val onToggleSelection: (String) -> Unit,
) {
  @Composable
  fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    // Request the next page once the last displayed bounty is composed.
    if (index == state.displayedBounties.lastIndex && state.hasMore && !state.isLoadingMore) {
      // Keying on the id and both flags restarts the request when a new last row arrives or
      // loading ends, not on every recomposition.
      LaunchedEffect(item.bountyId, state.hasMore, state.isLoadingMore) { onLoadMore() }
    }
    ChatBountySelectableCard(
      item,
      item.bountyId in state.selectedBountyIds,
      { onToggleSelection(item.bountyId) },
    )
  }
}
