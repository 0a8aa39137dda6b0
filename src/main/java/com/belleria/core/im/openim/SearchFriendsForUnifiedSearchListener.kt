/*
 * Resumes a suspended unified-search coroutine with filtered SDK friend results, or with a failure
 * after holder error handling and logging.
 */
package com.belleria.core.im.openim

import android.util.Log

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.FriendInfo

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/** Skips bot accounts and keeps at most 10 friends. */
class SearchFriendsForUnifiedSearchListener(
    private val continuation: CancellableContinuation<Result<List<FriendInfo>>>,
) : OnBase<List<FriendInfo>> {

    override fun onSuccess(data: List<FriendInfo>?) {
        val friends = data ?: emptyList()
        // Filtering runs before take(10), so up to ten non-bot friends remain in SDK order. A null
        // userID becomes empty and is kept, while " bot_7" trims to "bot_7" and is dropped.
        val filtered = friends.filter { !(it.userID ?: "").trim().startsWith("bot_") }.take(10)
        continuation.resume(Result.success(filtered))
    }

    override fun onError(code: Int, error: String?) {
        OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
        Log.e("OpenIMHolder", "searchFriendsForUnifiedSearch: searchFriends failed code=$code error=$error")
        continuation.resume(Result.failure(RuntimeException("搜索好友失败: $code ${error ?: ""}")))
    }
}
