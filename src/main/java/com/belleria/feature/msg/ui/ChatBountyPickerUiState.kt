/*
 * Holds immutable state for a paged, multi-select bounty picker; every update returns a copy.
 */
package com.belleria.feature.msg.ui

data class ChatBountyPickerUiState(
  val bounties: List<ChatAttachmentBountyItem> = emptyList(),
  val selectedBountyIds: Set<String> = emptySet(),
  val isLoading: Boolean = false,
  val isLoadingMore: Boolean = false,
  val errorMessage: String? = null,
  val nextPage: Int = 1,
  val hasMore: Boolean = false,
) {
  val displayedBounties: List<ChatAttachmentBountyItem>
    get() = bounties

  val sendEnabled: Boolean
    get() = selectedBountyIds.isNotEmpty()

  fun toggleSelection(bountyId: String): ChatBountyPickerUiState {
    // Trimming makes " a " and "a" the same id; a blank id leaves the state unchanged.
    val id = bountyId.trim()
    if (id.isEmpty()) return this
    val next =
      selectedBountyIds.toMutableSet().apply {
        // add returns false for an id already present, so toggling twice removes it: {a} toggling
        // a gives {}, toggling b gives {a, b}.
        if (!add(id)) remove(id)
      }
    return copy(selectedBountyIds = next)
  }

  fun appendPage(
    items: List<ChatAttachmentBountyItem>,
    nextPage: Int,
    hasMore: Boolean,
    append: Boolean,
  ): ChatBountyPickerUiState {
    // Appending concatenates without dropping duplicate ids; otherwise the new page replaces the
    // list.
    val merged = if (append) bounties + items else items
    // Any page result clears both loading flags and the error, and keeps the selection.
    return copy(
      bounties = merged,
      selectedBountyIds = selectedBountyIds,
      isLoading = false,
      isLoadingMore = false,
      errorMessage = null,
      nextPage = nextPage,
      hasMore = hasMore,
    )
  }
}
