/*
 * Subscribes to online status for a set of users and suspends until the SDK answers, returning the
 * mapped statuses or a failure.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.OpenIMClient
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * subscribeUserStatus：订阅指定用户在线/离线状态。
 */
suspend fun subscribeUserStatus(userIds: Collection<String>): Result<List<OpenIMUserStatusData>> {
    // Ids are trimmed, blanks dropped, then duplicates removed. For example, [" a", "a", ""]
    // becomes ["a"].
    val normalized = userIds
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
    // With no usable ids, the SDK is never called and the result is an empty list.
    if (normalized.isEmpty()) {
        return Result.success(emptyList())
    }
    // The status listener is attached before the readiness check. A readiness failure is returned
    // as is, without calling the SDK.
    OpenIMHolder.ensureUserStatusListenerAttached()
    val ready = OpenIMHolder.awaitConversationApiReady()
    ready.exceptionOrNull()?.let { return Result.failure(it) }
    return suspendCancellableCoroutine { cont ->
        OpenIMClient.getInstance()
            .userInfoManager
            .subscribeUsersOnlineStatus(
                subscribeUserStatusCallback(cont),
                normalized
            )
    }
}
