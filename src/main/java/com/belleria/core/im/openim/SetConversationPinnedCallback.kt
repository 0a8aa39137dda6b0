/*
 * Bridges the SDK's setConversation reply for a pin change into a suspended coroutine. Success
 * logs the trimmed conversation id, the requested flag and the SDK data, then resumes with Unit.
 * An error goes to the holder first, is logged, and resumes the coroutine with a RuntimeException.
 */
package com.belleria.core.im.openim

import android.util.Log
import io.openim.android.sdk.listener.OnBase
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 设置会话置顶的 sdk 回调。
 */
internal class SetConversationPinnedCallback(
    private val trimmedConversationId: String,
    private val isPinned: Boolean,
    private val cont: CancellableContinuation<Unit>,
    private val holder: OpenIMHolder
) : OnBase<String> {
    override fun onSuccess(data: String?) {
        Log.i(
            "OpenIMHolder",
            "setConversationPinned: sdk setConversation success conversationId=$trimmedConversationId isPinned=$isPinned data=$data"
        )
        // The continuation is resumed once here, so a fresh callback is needed for every pin
        // request.
        cont.resume(Unit)
    }

    override fun onError(code: Int, error: String?) {
        holder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "setConversationPinned: sdk failed code=$code error=$error")
        // The elvis operator keeps "null" out of the text. For example, code 7 with a null error
        // yields a message ending "7 ".
        cont.resumeWithException(RuntimeException("设置置顶失败: $code ${error ?: ""}"))
    }
}
