/*
 * Holds two helpers for the message screens. The first picks which chat route to open from the
 * message list. The second sends a pending share card into a single chat once one is opened. The
 * draft is taken from PendingImShareCard before any check, so a card meant for later is lost if
 * the current entry is a group chat.
 */
package com.belleria.app.navigation

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.core.ui.components.ShareImConversationTarget
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.PendingImShareCard

/** 消息列表：进入会话；标准圈子会话可按需进入圈子会话页。 */
internal fun NavController.navigateFromMessageListToChatRoom(
    conversationId: String,
    title: String,
    groupId: String?,
    isGroup: Boolean,
    sessionTypeLabel: String?,
) {
    // Only a group session labelled exactly "圈子" with a non-blank groupId goes to the circle chat
    // room, which is keyed by groupId instead of conversationId; for example, isGroup true, label
    // "圈子" and groupId " " falls through to the ordinary chat room.
    if (isGroup && sessionTypeLabel == "圈子" && !groupId.isNullOrBlank()) {
        navigate(AppRoutes.msgCircleChatRoom(groupId, title))
        return
    }
    navigate(AppRoutes.msgChatRoom(conversationId, title, groupId, isGroup))
}

/**
 * 取出待分享的名片，并在单聊会话中发送；发送结果在主线程反馈给用户。
 * 待分享名片总会被取出，群聊或会话 ID 为空时不发送。
 */
internal fun sendPendingImShareCardIfNeeded(
    context: Context,
    conversationId: String,
    title: String,
    isGroup: Boolean,
) {
    val draft = PendingImShareCard.consume() ?: return
    if (isGroup || conversationId.isBlank()) return
    val main = ContextCompat.getMainExecutor(context)
    // The conversation ID doubles as the recipient's user ID and single-chat target, with no
    // avatar, because a single chat is addressed by that ID alone.
    val contact =
        ShareRecentContact(
            userId = conversationId,
            displayName = title,
            avatarUrl = null,
            target = ShareImConversationTarget.Single(conversationId),
        )
    AppGraph.imShareToConversation.sendCard(contact, draft) { result ->
        main.execute {
            result.onSuccess {
                ImShareSendFeedback.showSuccess()
            }
            result.onFailure { e ->
                ImShareSendFeedback.showFailure(e)
            }
        }
    }
}
