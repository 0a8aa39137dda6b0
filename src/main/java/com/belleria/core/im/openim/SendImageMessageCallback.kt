/*
 * Passes the outcome of an image message send to a Result<Message> callback, with SDK errors
 * wrapped in SendMessageException.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

class SendImageMessageCallback(
    private val callback: (Result<Message>) -> Unit,
) : OnMsgSendCallback {
    override fun onSuccess(data: Message) = callback(Result.success(data))
    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback(Result.failure(SendMessageException(code, error)))
    }
    /**
     * Progress reports are ignored, so callers see only the final outcome.
     */
    override fun onProgress(progress: Long) {}
}
