/*
 * Passes the outcome of sending a group text message with mentions to a Result<Message> callback
 * and wraps errors in SendMessageException.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

class SendGroupTextMessageWithMentionsCallback(
    private val callback: (Result<Message>) -> Unit,
) : OnMsgSendCallback {
    override fun onSuccess(data: Message) {
        callback(Result.success(data))
    }
    override fun onProgress(progress: Long) {}
    override fun onError(code: Int, error: String?) {
        // The holder gets the code and error before the failure is delivered.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback(Result.failure(SendMessageException(code, error)))
    }
}
