/*
 * Leaves a group on the server, then deletes its conversation locally and on the server; for
 * circle groups, an analytics hook is told first.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.im.analytics.ImInteractionAnalyticsBridge
import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun leaveGroup(
    isCircleGroup: Boolean,
    groupId: String,
    conversationId: String?,
): Result<Unit> = runCatching {
    // The hook runs before the request, so it fires even when the leave fails; it gets the trimmed
    // ID, while the request gets the raw one.
    if (isCircleGroup) ImInteractionAnalyticsBridge.onCircleLeave?.invoke(groupId.trim())
    ImMessageGateway.groupsApi()
        .postLeave(
            groupID = groupId,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        ).let { response ->
            if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        }
    // Failure to remove the local conversation does not fail the leave itself.
    conversationId?.trim()?.takeIf { it.isNotEmpty() }?.let {
        // Reached only after a successful leave, and skipped when the ID is null or blank once
        // trimmed.
        OpenIMHolder.deleteConversationFromLocalAndServer(it)
    }
}
