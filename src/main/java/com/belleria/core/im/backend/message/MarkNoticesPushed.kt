/*
 * Reports a batch of notice ids to the notices API as pushed, and returns HTTP errors or thrown
 * errors as a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostNoticesPushedRequest

/**
 * 把对应通知标记为“已推送”；id 会先去除首尾空白，忽略空值和重复值。
 */

suspend fun markNoticesPushed(noticeIds: List<String>): Result<Unit> {
    return try {
        // Example: [" a", "a ", "", "b"] becomes ["a", "b"], because trimming runs before the
        // empty filter and before distinct.
        val ids = noticeIds
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        // When no id remains, no request is sent and the call still succeeds.
        if (ids.isNotEmpty()) {
            val response = ImMessageGateway.noticesApi().postNoticesPushed(
                postNoticesPushedRequest = PostNoticesPushedRequest(noticeIDs = ids),
                authorization = ImMessageGateway.bearerToken(),
                accessToken = ImMessageGateway.accessToken(),
            )
            if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        }
        Result.success(Unit)
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
