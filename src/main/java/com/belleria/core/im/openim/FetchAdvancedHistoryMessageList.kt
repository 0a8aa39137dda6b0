/*
 * Loads one page of a conversation's history from the SDK and suspends until
 * AdvancedHistoryMessageListCallback resumes with the page or an error. It first waits for the
 * conversation API to be ready. It then checks in order that the SDK is initialised, that a user
 * is logged in and that the conversation ID is non-blank, failing fast with a Result at the first
 * check that does not pass.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.backend.message.ConversationMessagesPage
import io.openim.android.sdk.enums.ViewType
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun OpenIMHolder.fetchAdvancedHistoryMessageList(
    conversationId: String,
    count: Int,
    startMessage: Message?,
): Result<ConversationMessagesPage> {
    // A failure from the readiness wait is returned directly, so the SDK is never asked in that
    // case.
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
        // The conversation ID is trimmed before use, so the callback and the log both see the
        // trimmed value.
        val cid = conversationId.trim()
        if (cid.isEmpty()) {
            cont.resume(Result.failure(IllegalArgumentException("conversationId is blank")))
            return@suspendCancellableCoroutine
        }
        // The page size is clamped to 1..100. A count of 0 becomes 1, and 500 becomes 100.
        val c = count.coerceIn(1, 100)
        Log.i(
            "OpenIMHolder",
            "getAdvancedHistoryMessageList: call sdk history conversationId=$cid count=$c startClientMsgId=${startMessage?.clientMsgID}",
        )
        // The query uses the History view. startMessage is passed through unchanged, including
        // when it is null.
        messageManager.getAdvancedHistoryMessageList(
            AdvancedHistoryMessageListCallback(cid, cont),
            cid,
            startMessage,
            c,
            ViewType.History,
        )
    }
}
