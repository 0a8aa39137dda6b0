/*
 * Decides before a private send whether messaging the peer is allowed, by looking up the member
 * summary for the ID parsed from the peer's OpenIM user ID. The lookup is injectable and defaults
 * to ImMessageGateway.
 */
package com.belleria.feature.msg.share

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MemberSummaryResult

/**
 * 私聊发送前的权限预检：无法解析成员 ID 或查询失败时放行。
 */
class PrivateChatSendPermissionGuard(
    private val getMemberSummary: suspend (Long) -> Result<MemberSummaryResult> = { memberId ->
        ImMessageGateway.getMemberSummary(memberId)
    },
) {

    suspend fun assertCanSendPrivateMessage(peerOpenImUserId: String): Result<Unit> {
        val targetMemberId = resolvePrivateChatPermissionMemberId(peerOpenImUserId) ?: return Result.success(Unit)
        val summary = getMemberSummary(targetMemberId).getOrNull() ?: return Result.success(Unit)
        if (summary.canSendMessage) return Result.success(Unit)

        // A blank block reason such as "  " is replaced by the default text.
        val reason = summary.sendBlockReasonMessage?.trim()?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_SEND_BLOCK_REASON
        return Result.failure(PrivateChatSendPermissionException(reason))
    }

    companion object {
        const val DEFAULT_SEND_BLOCK_REASON =
            "对方尚未关注你，且尚未回复你的消息。在对方回复前，你暂时只能发送一条消息。"

        /**
         * Shared instance that uses the gateway lookup.
         */
        val Default = PrivateChatSendPermissionGuard()
    }
}
