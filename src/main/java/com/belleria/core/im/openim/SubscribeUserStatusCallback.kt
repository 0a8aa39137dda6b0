/*
 * Builds, for each continuation, an OnBase listener that turns the SDK's subscribe reply into a
 * Result. Statuses are mapped through toWrapper, and errors are reported to OpenIMHolder and then
 * returned as an IllegalStateException.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.UsersOnlineStatus
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

@JvmField
val subscribeUserStatusCallback = { cont: CancellableContinuation<Result<List<OpenIMUserStatusData>>> ->
    object : OnBase<List<UsersOnlineStatus>> {
        override fun onSuccess(data: List<UsersOnlineStatus>?) {
            // A null list counts as empty, so a success with no data yields an empty list.
            val list = data.orEmpty().map { it.toWrapper() }
            cont.resume(Result.success(list))
        }

        override fun onError(errCode: Int, errMsg: String?) {
            OpenIMHolder.onSdkErrorMaybeImTokenRevoked(errCode, errMsg)
            // The failure is delivered as a Result value instead of a thrown exception, which fits
            // the Result return of subscribeUserStatus.
            cont.resume(
                Result.failure(
                    IllegalStateException("subscribe user status failed: $errCode $errMsg")
                )
            )
        }
    }
}
