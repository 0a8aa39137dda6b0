/*
 * Wraps the SDK's callback-based checkFriend in a suspend function. It returns an empty map early
 * when the SDK is not inited, no one is logged in, or no usable IDs remain. Otherwise the SDK
 * callback resumes the coroutine with a map keyed by trimmed user ID. An SDK error also yields an
 * empty map, so callers cannot tell an error apart from an empty answer.
 */
package com.belleria.core.im.openim

import android.util.Log
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.FriendshipInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 查询好友关系，返回 [userID, isFriend]（`result == 1` 视为好友）。
 * SDK 未初始化或未登录时返回空 Map。
 */
suspend fun suspendCheckFriendship(userIds: Collection<String>): Map<String, Boolean> {
    if (!OpenIMHolder.inited) {
        return emptyMap()
    }
    val me = OpenIMHolder.loginUserID
    if (me.isNullOrBlank()) {
        return emptyMap()
    }
    // Example: [" a ", "a", ""] becomes ["a"]. Entries are trimmed, blanks are dropped, and
    // duplicates are removed while the first order is kept.
    val ids =
        userIds.map { it.trim() }.filter { it.isNotEmpty() }
            .distinctBy { it }
    if (ids.isEmpty()) return emptyMap()
    return suspendCancellableCoroutine { cont ->
        OpenIMHolder.friendshipManager.checkFriend(
            object : OnBase<List<FriendshipInfo>> {
                override fun onSuccess(data: List<FriendshipInfo>?) {
                    val out = linkedMapOf<String, Boolean>()
                    data?.forEach { f ->
                        val id = f.userID.orEmpty().trim()
                        val r = f.result
                        // Any result other than 1, including null, counts as not a friend. If an
                        // ID is repeated, the last entry's value wins.
                        out[id] = (r == 1)
                    }
                    // Entries whose userID was null or blank all land under the empty key and are
                    // removed here.
                    cont.resume(out.filterKeys { it.isNotEmpty() })
                }

                override fun onError(
                    code: Int,
                    error: String?,
                ) {
                    OpenIMHolder.onSdkErrorMaybeImTokenRevoked(code, error)
                    Log.w("OpenIMHolder", "checkOpenImFriendship: checkFriend failed code=$code error=$error")
                    cont.resume(emptyMap())
                }
            },
            ids,
        )
    }
}
