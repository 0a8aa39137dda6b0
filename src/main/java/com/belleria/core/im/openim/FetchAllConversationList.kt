/*
 * Fetches every conversation from the SDK as ConversationSummary values. It waits for the
 * conversation API to be ready and checks initialisation and login first. It then suspends until
 * AllConversationListCallback resumes the continuation.
 */
package com.belleria.core.im.openim

import com.belleria.core.im.backend.message.ConversationSummary
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun OpenIMHolder.fetchAllConversationList(): Result<List<ConversationSummary>> {
    // A failure from the readiness wait returns before the coroutine suspends.
    awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
    return suspendCancellableCoroutine { cont ->
        if (!inited) {
            cont.resume(Result.failure(IllegalStateException("OpenIM not initialized")))
            return@suspendCancellableCoroutine
        }
        val self = loginUserID
        if (self.isNullOrBlank()) {
            cont.resume(Result.failure(IllegalStateException("未登录 IM，请先完成登录")))
            return@suspendCancellableCoroutine
        }
        // Only reached once inited is true and loginUserID is non-blank.
        conversationManager.getAllConversationList(AllConversationListCallback(cont))
    }
}
