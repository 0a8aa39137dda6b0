package com.belleria.feature.msg.group

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway

// Clears the stored draft of the conversation once a message has gone out.
internal suspend fun patchConversationSettingsDraft(conversationId: String) {
    // Suspends until the gateway call completes. Any exception it throws reaches the caller.
    ImMessageGateway.patchConversationSettings(
        conversationId,
        ConversationSettingsPatch(""),
    )
}
