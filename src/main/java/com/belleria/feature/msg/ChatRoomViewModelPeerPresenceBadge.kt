/*
 * Fetches the peer's online status and stores the resolved badge in the UI state; a blank id
 * clears the badge without any lookup.
 */
package com.belleria.feature.msg

import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun ChatRoomViewModel.refreshPeerPresenceBadgeState(peerUserId: String) {
    val normalizedPeerUserId = peerUserId.trim()
    if (normalizedPeerUserId.isEmpty()) {
        _uiState.value = _uiState.value.copy(
            peerPresenceBadgeState = null
        )
        return
    }
    // A failed lookup or no matching entry leaves presence null, and the resolver still runs with
    // an empty platform list.
    val presence = OpenIMHolder.getUserStatus(listOf(normalizedPeerUserId))
        .getOrNull()
        ?.firstOrNull { it.userId.trim() == normalizedPeerUserId }
    _uiState.value = _uiState.value.copy(
        peerPresenceBadgeState = resolvePrivateChatPeerPresenceBadgeState(
            status = presence?.status,
            platformIds = presence?.platformIds.orEmpty()
        )
    )
}
