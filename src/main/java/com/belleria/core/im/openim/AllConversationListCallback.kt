/*
 * Bridges the SDK's conversation-list callback to a suspended coroutine. Each ConversationInfo is
 * converted through OpenIMHolder.toConversationSummary, and the continuation is resumed with the
 * list or a failure.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.backend.message.ConversationSummary
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AllConversationListCallback(
    private val cont: CancellableContinuation<Result<List<ConversationSummary>>>,
) : OnBase<List<ConversationInfo>> {
    override fun onSuccess(data: List<ConversationInfo>?) {
        // A null SDK list becomes an empty success list rather than an error.
        val list = (data ?: emptyList()).map { OpenIMHolder.toConversationSummary(it) }
        cont.resume(Result.success(list))
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        // Errors pass through the token-revocation check before the failure is resumed.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "getAllConversationList failed code=$code error=$error")
        cont.resume(Result.failure(RuntimeException("获取会话列表失败: $code ${error.orEmpty()}")))
    }
}
