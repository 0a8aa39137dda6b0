/*
 * Dismisses a group on the server and then, for a non-blank conversation id, deletes that
 * conversation locally and on the server.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun dismissGroupResult(
    groupId: String,
    conversationId: String?,
): Result<Unit> = runCatching {
    val response =
        ImMessageGateway.groupsApi().postDismiss(
            groupID = groupId,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
    // A non-success response throws here, so cleanup runs only after a successful dismissal.
    if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
    conversationId
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { cid ->
            // 本地会话清理失败不影响解散结果
            OpenIMHolder.deleteConversationFromLocalAndServer(cid).exceptionOrNull()
        }
}
