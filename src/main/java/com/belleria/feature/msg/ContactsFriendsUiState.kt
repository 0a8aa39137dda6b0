/*
 * Screen state; defaults give an empty, idle list with no error.
 */
package com.belleria.feature.msg

data class ContactsFriendsUiState(
    val items: List<ContactFriendUiModel> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val emptyHint: String? = null,
)
