/*
 * Marks notices read on the server for a notice type, optionally narrowed to specific ids, then
 * clears the matching local unread state only after the server accepts it.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.network.generated.im.model.PostNoticesReadRequest

/**
 * 已读通知会同步清理本地未读 badge/红点。
 * noticeIds 为空时不提交 id 列表，只按通知类型提交。
 */

suspend fun markNoticesRead(
    noticeIds: List<String> = emptyList(),
    noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType,
): Result<Unit> {
    return try {
        val response = ImMessageGateway.noticesApi().postNoticesRead(
            postNoticesReadRequest = PostNoticesReadRequest(
                noticeIDs = noticeIds.takeIf { it.isNotEmpty() },
                noticeType = noticeType,
            ),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
        // Throwing here skips the local badge update below, so local unread state never changes
        // when the server rejects the request.
        if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        // with brings ImMessageGateway's members into scope for the type conversion; a null result
        // leaves local badges untouched, yet the call still succeeds.
        with(ImMessageGateway) { noticeType.toMessageNoticeTypeForBadge() }?.let(ImEventRepository::markNoticesRead)
        Result.success(Unit)
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
