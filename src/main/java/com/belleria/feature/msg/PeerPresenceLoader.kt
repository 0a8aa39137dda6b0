/*
 * Sets the private chat peer presence badge from a status subscription. It uses the entry whose
 * trimmed user id equals the given id. If the subscription fails or has no match, it falls back to
 * refreshPeerPresenceBadge.
 */
package com.belleria.feature.msg

import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun ChatRoomViewModel.loadPeerPresence(normalizedPeerUserId: String) {
    val subscribedStatus = OpenIMHolder.subscribeUserStatus(listOf(normalizedPeerUserId)).getOrNull()
        ?.firstOrNull { status -> status.userId.trim() == normalizedPeerUserId }
    if (subscribedStatus != null) {
        _uiState.value = _uiState.value.copy(
            peerPresenceBadgeState = resolvePrivateChatPeerPresenceBadgeState(
                status = subscribedStatus.status,
                platformIds = subscribedStatus.platformIds,
            ),
        )
        return
    }
    refreshPeerPresenceBadge(normalizedPeerUserId)
}
