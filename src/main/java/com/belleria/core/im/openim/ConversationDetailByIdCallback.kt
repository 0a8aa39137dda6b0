/*
 * Bridges the SDK's conversation lookup callback to a suspended coroutine that expects one
 * ConversationDetail. The SDK hands back a list, so this class picks the entry whose ID matches
 * the requested conversationId. A missing match counts as a failure, and a match is converted
 * through OpenIMHolder.toConversationDetail.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.backend.message.ConversationDetail
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ConversationDetailByIdCallback(
    private val conversationId: String,
    private val cont: CancellableContinuation<Result<ConversationDetail>>,
) : OnBase<List<ConversationInfo>> {
    override fun onSuccess(data: List<ConversationInfo>?) {
        // The SDK result is a list, so it is searched for the exact ID instead of taking the first
        // element. Other entries are ignored.
        val info = data?.firstOrNull { it.conversationID == conversationId }
        // A null list, an empty list and a list without the ID all end here as an
        // IllegalStateException failure.
        if (info == null) {
            Log.w("OpenIMHolder", "getConversationDetailById: sdk returned empty for conversationId=$conversationId")
            cont.resume(Result.failure(IllegalStateException("未找到会话详情")))
            return
        }
        val detail = OpenIMHolder.toConversationDetail(info)
        Log.i(
            "OpenIMHolder",
            "getConversationDetailById: sdk success conversationId=${detail.conversationId} type=${detail.conversationType} recvMsgOpt=${info.recvMsgOpt} muteOverride=${detail.muteOverride}",
        )
        cont.resume(Result.success(detail))
    }

    override fun onError(
        code: Int,
        error: String?,
    ) {
        // As in the other callbacks, the SDK error goes through the token-revocation check before
        // the failure is resumed.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "getConversationDetailById: sdk failed code=$code error=$error")
        cont.resume(Result.failure(RuntimeException("获取会话详情失败: $code ${error.orEmpty()}")))
    }
}
