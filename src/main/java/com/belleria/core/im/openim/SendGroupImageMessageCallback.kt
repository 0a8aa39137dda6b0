/*
 * Passes a group image send's final message or SendMessageException failure to a Result<Message>
 * callback.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

class SendGroupImageMessageCallback(
    private val callback: (Result<Message>) -> Unit,
) : OnMsgSendCallback {
    override fun onSuccess(data: Message) {
        callback(Result.success(data))
    }
    /**
     * Upload progress reports are discarded, so only completion or failure reaches the callback.
     */
    override fun onProgress(progress: Long) {}
    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback(Result.failure(SendMessageException(code, error)))
    }
}
