/*
 * Resumes a suspended unified-search coroutine with the message items taken from the SDK's
 * SearchResult, or with a failure after holder error handling and logging.
 */
package com.belleria.core.im.openim

import android.util.Log

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.SearchResult
import io.openim.android.sdk.models.SearchResultItem

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class SearchLocalMessagesForUnifiedSearchListener(
    private val continuation: CancellableContinuation<Result<List<SearchResultItem>>>,
) : OnBase<SearchResult> {

    override fun onSuccess(data: SearchResult?) {
        // A null SearchResult and a null item list both resolve to an empty list, so finding no
        // matches is not reported as an error.
        val items = data?.searchResultItems ?: emptyList()
        continuation.resume(Result.success(items))
    }

    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "searchLocalMessagesForUnifiedSearch: failed code=$code error=$error")
        continuation.resume(Result.failure(RuntimeException("搜索聊天记录失败: $code ${error ?: ""}")))
    }
}
