/*
 * Immutable nickname-search state; hasSearched separates "not searched yet" from a search with no
 * results.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.MemberNicknameSearchResult

data class FriendNicknameSearchUiState(
    val keyword: String = "",
    val items: List<MemberNicknameSearchResult> = emptyList(),
    val isLoading: Boolean = false,
    val hasSearched: Boolean = false,
    val error: String? = null,
)
