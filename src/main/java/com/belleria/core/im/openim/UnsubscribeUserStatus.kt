/*
 * Cancels status subscriptions for the given users by calling the Open_im_sdk binding directly,
 * after the same id cleanup and readiness wait used when subscribing.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.BaseImpl
import io.openim.android.sdk.utils.JsonUtil
import io.openim.android.sdk.utils.ParamsUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import open_im_sdk.Open_im_sdk

/**
 * unsubscribeUserStatus：取消订阅指定用户状态。
 */
suspend fun unsubscribeUserStatus(userIds: Collection<String>): Result<Unit> {
    // Trimming, blank removal and deduplication match subscribeUserStatus, so the same ids are
    // sent to both calls.
    val normalized = userIds
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
    if (normalized.isEmpty()) {
        return Result.success(Unit)
    }
    // Only readiness is awaited here, and no status listener is attached.
    val ready = OpenIMHolder.awaitConversationApiReady()
    ready.exceptionOrNull()?.let { return Result.failure(it) }

    // The binding takes a fresh operation id and all ids as one JSON string, and the listener is
    // passed through BaseImpl.stringBase.
    return suspendCancellableCoroutine { cont ->
        Open_im_sdk.unsubscribeUsersStatus(
            BaseImpl.stringBase(unsubscribeUserStatusCallback(cont)),
            ParamsUtil.buildOperationID(),
            JsonUtil.toString(normalized),
        )
    }
}
