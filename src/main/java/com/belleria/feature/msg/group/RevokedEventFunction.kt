/*
 * Adapts a coordinator into a suspending handler for revoked-message events, passing each event
 * unchanged to handleMessageRevokedEvent.
 */
package com.belleria.feature.msg.group

import com.belleria.core.im.runtime.ImEventRepository

private class RevokedEventFunction(
    private val receiver: GroupConversationCoordinator,
) : suspend (ImEventRepository.ImMessageRevokedEvent) -> Unit {
    override suspend fun invoke(event: ImEventRepository.ImMessageRevokedEvent) {
        receiver.handleMessageRevokedEvent(event)
    }
}
