/*
 * Returns the conversation ID of a group's OpenIM conversation. A failed lookup is rethrown by
 * getOrThrow and ends up in the returned Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun resolveConversationIdByGroupId(groupId: String): Result<String> = runCatching {
    OpenIMHolder.getOneGroupConversation(groupId).getOrThrow().conversationId
}
