/*
 * Immutable state for a paged product picker with multi-select, where each change returns a copy.
 * toggleSelection flips trimmed ids in the selected set, and sending is enabled once any id is
 * selected. appendPage either extends or replaces the list.
 */
package com.belleria.feature.msg.ui

data class ChatProductPickerUiState(
    val products: List<ChatAttachmentProductItem> = emptyList(),
    val selectedProductIds: Set<String> = emptySet(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
) {
    val displayedProducts: List<ChatAttachmentProductItem>
        get() = products

    val sendEnabled: Boolean
        get() = selectedProductIds.isNotEmpty()

    fun toggleSelection(productId: String): ChatProductPickerUiState {
        // Trimming makes " a1" and "a1" toggle the same entry, and a blank id leaves the state
        // unchanged.
        val normalized = productId.trim()
        if (normalized.isEmpty()) return this
        val next = selectedProductIds.toMutableSet()
        // add returns false when the id is already selected, so a second toggle removes it.
        if (!next.add(normalized)) {
            next.remove(normalized)
        }
        return copy(selectedProductIds = next)
    }

    // Applies a loaded page and clears loading and error state.
    fun appendPage(
        items: List<ChatAttachmentProductItem>,
        nextPage: Int,
        hasMore: Boolean,
        append: Boolean,
    ): ChatProductPickerUiState {
        // With append false the page replaces the list, while nextPage and hasMore are stored
        // exactly as the caller passes them.
        return copy(
            products = if (append) products + items else items,
            isLoading = false,
            isLoadingMore = false,
            errorMessage = null,
            nextPage = nextPage,
            hasMore = hasMore,
        )
    }
}
