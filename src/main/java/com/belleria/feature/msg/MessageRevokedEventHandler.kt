/*
 * Forwards a message revoked event to the view model's revoke handling.
 */
package com.belleria.feature.msg

import com.belleria.core.im.runtime.ImEventRepository

internal suspend fun ChatRoomViewModel.MessageRevokedEventHandler(
    event: ImEventRepository.ImMessageRevokedEvent,
) {
    handleMessageRevokedEvent(event)
}
