/*
 * Passes the outcome of sending a group card message to a Result<Message> callback and wraps SDK
 * errors in SendMessageException.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

class SendGroupCardMessageCallback(
    private val callback: (Result<Message>) -> Unit,
) : OnMsgSendCallback {
    override fun onSuccess(data: Message) { callback(Result.success(data)) }
    override fun onProgress(progress: Long) {}
    override fun onError(code: Int, error: String?) {
        // The holder sees the error before the callback does.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback(Result.failure(SendMessageException(code, error)))
    }
}
