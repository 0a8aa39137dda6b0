/*
 * Resumes a suspended unified-search coroutine with the SDK's group search result unchanged, or
 * with a failure carrying the SDK code and error text.
 */
package com.belleria.core.im.openim

import android.util.Log

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class SearchGroupsForUnifiedSearchListener(
    private val continuation: CancellableContinuation<Result<List<GroupInfo>>>,
) : OnBase<List<GroupInfo>> {

    override fun onSuccess(data: List<GroupInfo>?) {
        // A null result resumes with an empty list rather than a failure, so callers see no
        // groups.
        val groups = data ?: emptyList()
        continuation.resume(Result.success(groups))
    }

    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "searchGroupsForUnifiedSearch: failed code=$code error=$error")
        continuation.resume(Result.failure(RuntimeException("搜索群聊失败: $code ${error ?: ""}")))
    }
}
