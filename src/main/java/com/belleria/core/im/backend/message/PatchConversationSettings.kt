/*
 * Copies each field of a ConversationSettingsPatch one to one into the request body for a single
 * conversation, and reports the HTTP outcome as a Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PatchConversationSettingsRequest

/**
 * 免打扰、置顶、删除、草稿和已读位置等状态走同一个补丁接口。
 */

suspend fun patchConversationSettings(conversationId: String, patch: ConversationSettingsPatch): Result<Unit> {
    return try {
        val response = ImMessageGateway.conversationsApi().patchConversationSettings(
            conversationID = conversationId,
            patchConversationSettingsRequest = PatchConversationSettingsRequest(
                draftContent = patch.draftContent,
                isDeleted = patch.isDeleted,
                isTopOverride = patch.isTopOverride,
                lastReadSeqOverride = patch.lastReadSeqOverride,
                muteOverride = patch.muteOverride,
            ),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
        // Success depends only on the server response, and unlike markNoticesRead no local state
        // is updated afterwards.
        if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        Result.success(Unit)
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
