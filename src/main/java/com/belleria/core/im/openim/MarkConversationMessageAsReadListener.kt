/*
 * Turns the SDK's mark-read outcome into an optional Result<Unit> callback and ignores the
 * returned string.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnBase

/**
 * OnBase[String] for markConversationMessageAsRead callback.
 */
class MarkConversationMessageAsReadListener(
    private val callback: ((Result<Unit>) -> Unit)?,
) : OnBase<String> {

    override fun onSuccess(data: String?) {
        callback?.invoke(Result.success(Unit))
    }

    override fun onError(code: Int, error: String?) {
        // The holder's error handling still runs when no callback was given.
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        callback?.invoke(Result.failure(RuntimeException("mark read failed: $code $error")))
    }
}
