/*
 * Picker screen state: friend list, loading flag, error text and an optional empty-list hint.
 */
package com.belleria.feature.msg

data class MutualFriendsPickerUiState(
    val items: List<MutualFriendUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val emptyHint: String? = null,
)
