/*
 * Passes the outcome of sending a card message to a Result<Message> callback and wraps failures in
 * SendMessageException with the SDK code and error text.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

/**
 * OnMsgSendCallback for send card message.
 */
class SendCardMessageCallback(
    private val callback: (Result<Message>) -> Unit,
) : OnMsgSendCallback {
    override fun onSuccess(data: Message) = callback(Result.success(data))
    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback(Result.failure(SendMessageException(code, error)))
    }
    /**
     * Progress updates are ignored.
     */
    override fun onProgress(progress: Long) {}
}
