/*
 * Converts the SDK's send listener for video messages into one Result callback, so callers get
 * either the sent message or a SendMessageException carrying the SDK's code and message.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

/**
 * 视频消息发送回调。
 */
internal class SendVideoMessageCallback(
    private val callback: (Result<Message>) -> Unit
) : OnMsgSendCallback {

    /**
     * The error goes to OpenIMHolder before the failure Result reaches the caller.
     */
    override fun onError(errCode: Int, errMsg: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(errCode, errMsg)
        callback(Result.failure(SendMessageException(errCode, errMsg)))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: Message?) {
        // sdk 返回的消息原样透传，不做非空校验
        callback(Result.success(data) as Result<Message>)
    }

    /**
     * Upload progress is discarded, so the callback learns only of success or error.
     */
    override fun onProgress(progress: Long) {}
}
