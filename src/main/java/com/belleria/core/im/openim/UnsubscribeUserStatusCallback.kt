/*
 * Produces a per-call OnBase<String> listener that resumes the unsubscribe coroutine with Unit on
 * success, or with a failure after telling OpenIMHolder of the error.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnBase
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

@JvmField
val unsubscribeUserStatusCallback = { cont: CancellableContinuation<Result<Unit>> ->
    object : OnBase<String> {
        override fun onSuccess(data: String?) {
            // Any string the SDK returns is ignored.
            cont.resume(Result.success(Unit))
        }

        override fun onError(errCode: Int, errMsg: String?) {
            OpenIMHolder.onSdkErrorMaybeImTokenRevoked(errCode, errMsg)
            // Resuming with a failure Result instead of throwing keeps errors inside
            // unsubscribeUserStatus's return value.
            cont.resume(
                Result.failure(
                    IllegalStateException("unsubscribe user status failed: $errCode $errMsg")
                )
            )
        }
    }
}
