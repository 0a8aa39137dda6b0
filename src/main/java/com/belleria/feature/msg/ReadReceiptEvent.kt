/*
 * Passes a single-chat read receipt on to handling only when it comes from the resolved peer.
 */
package com.belleria.feature.msg

import com.belleria.core.im.runtime.ImEventRepository

internal suspend fun ChatRoomViewModel.onReadReceiptEvent(
    resolvedPeerOpenImUserId: String,
    event: ImEventRepository.ImSingleReadReceiptEvent,
) {
    if (event.peerOpenImUserId == resolvedPeerOpenImUserId) {
        handleSingleReadReceiptEvent(event)
    }
}
