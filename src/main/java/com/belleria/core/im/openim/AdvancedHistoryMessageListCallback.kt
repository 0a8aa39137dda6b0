/*
 * Wraps the OpenIM SDK's history-page callback for a suspended coroutine. Each SDK message is
 * converted through OpenIMHolder.toConversationMessageItem into one ConversationMessagesPage. The
 * waiting continuation is then resumed once with a success or failure Result.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.backend.message.ConversationMessagesPage
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AdvancedHistoryMessageListCallback(
    private val conversationId: String,
    private val cont: CancellableContinuation<Result<ConversationMessagesPage>>,
) : OnBase<AdvancedMessage> {
    override fun onSuccess(data: AdvancedMessage?) {
        val messages = data?.messageList.orEmpty().map { OpenIMHolder.toConversationMessageItem(it) }
        // The seq bounds come from the converted items. For seqs 5, 3 and 9 the page gets maxSeq 9
        // and minSeq 3, and an empty or null list gives 0 for both.
        val page =
            ConversationMessagesPage(
                messages = messages,
                maxSeq = messages.maxOfOrNull { it.seq } ?: 0L,
                minSeq = messages.minOfOrNull { it.seq } ?: 0L,
                isEnd = data?.isEnd ?: true,
            )
        Log.i(
            "OpenIMHolder",
            "getAdvancedHistoryMessageList: sdk success conversationId=${conversationId} size=${page.messages.size} isEnd=${page.isEnd}",
        )
        cont.resume(Result.success(page))
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        // A duplicate local chat_logs table is not a real failure; answer with an empty page instead.
        if (OpenIMHolder.isBenignDuplicateLocalChatLogsTableError(code, error)) {
            Log.w("OpenIMHolder", "getAdvancedHistoryMessageList: treat duplicate chat_logs table as empty page code=$code error=$error")
            // This empty page reports isEnd false, unlike a null success payload, which reports
            // true.
            cont.resume(Result.success(ConversationMessagesPage(emptyList(), maxSeq = 0L, minSeq = 0L, isEnd = false)))
            return
        }
        // Every other error first goes through the token-revocation check, and the failure Result
        // is delivered after it.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "getAdvancedHistoryMessageList: sdk failed code=$code error=$error")
        cont.resume(Result.failure(RuntimeException("获取历史消息失败: $code ${error.orEmpty()}")))
    }
}
