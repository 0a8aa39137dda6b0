/*
 * Ties the open chat room to the agent context system while its route is shown. The composable
 * registers a provider with AgentContextSnapshotCenter for the current conversation and
 * unregisters it on leave. It reports the center's current hint to the realtime runtime once
 * loading ends and again whenever the last message changes. The extension functions below build
 * the target id, page type, route, version and summary that the provider puts into hints and
 * snapshots.
 */
package com.belleria.app.ui.orb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.ChatRoomUiState
import java.util.Locale

private const val CHAT_CONTEXT_DWELL_MILLIS = 1_500L
private const val CHAT_REPLY_CAPABILITY_ID = "chat.reply.compose"
const val CHAT_OPENER_ACTION_ID = "chat_opener_assist"
const val CHAT_REPLY_ACTION_ID = "chat_reply_assist"
private const val TAG = "ChatContextEvent"

@Composable
fun ChatContextEventEffect(
    uiState: ChatRoomUiState,
    routeEntryToken: String
) {
    // The provider is registered once per route and conversation, so it reads state through this
    // holder to see the newest UI state without being registered again on every recomposition.
    val latestUiState = rememberUpdatedState(uiState)
    // Falls back to the group id, then the peer user id, when no conversation id is known yet.
    val conversationObjectId = uiState.conversationId.trim().ifBlank {
        uiState.groupId?.trim().orEmpty().ifBlank { uiState.peerUserId?.trim().orEmpty() }
    }
    // Same priority as chatContextPageVersion: seq, then a non-blank server id, then a non-blank
    // client id, then id. For example, seq 42 gives "42". A change here restarts the report effect
    // below.
    val latestMessageKey = uiState.messages.lastOrNull()?.let { message ->
        message.seq?.toString()
            ?: message.serverMsgId?.takeIf { it.isNotBlank() }
            ?: message.clientMsgId?.takeIf { it.isNotBlank() }
            ?: message.id
    }.orEmpty()

    // A new route entry token or conversation disposes the old registration before the new
    // provider is registered.
    DisposableEffect(routeEntryToken, conversationObjectId) {
        if (conversationObjectId.isBlank()) {
            // With no usable id nothing is registered, and dispose does nothing.
            return@DisposableEffect onDispose {}
        }
        val provider = ChatContextEventProvider(latestUiState, conversationObjectId)
        val unregister = AgentContextSnapshotCenter.registerActive(provider)
        onDispose {
            unregister()
        }
    }

    LaunchedEffect(routeEntryToken, conversationObjectId, uiState.isLoading, latestMessageKey) {
        // Nothing is reported while messages load, so the hint never describes a half-filled page.
        if (uiState.isLoading || conversationObjectId.isBlank()) return@LaunchedEffect
        val hint = AgentContextSnapshotCenter.currentHint()
        // When the center has no hint, this pass reports nothing.
        if (hint != null) {
            AppGraph.interactionRealtimeRuntime.reportPage(hint)
        }
    }
}

/**
 * Groups use groupId and private chats use peerUserId, each falling back to the trimmed
 * conversationId. For example, a private chat with a blank peerUserId and conversationId " c1 "
 * gives "c1".
 */
fun ChatRoomUiState.chatContextTargetId(): String {
    return if (isGroup) {
        groupId?.trim().orEmpty().ifBlank { conversationId.trim() }
    } else {
        peerUserId?.trim().orEmpty().ifBlank { conversationId.trim() }
    }
}

/**
 * Only non-blank text messages from the other side count, so the chat's own messages and non-text
 * messages never make a chat repliable.
 */
fun hasIncomingPeerMessage(messages: List<ChatRoomMessageUiModel>): Boolean =
    messages.any { message ->
        !message.isMine &&
            message.messageType == ChatRoomMessageType.TEXT &&
            message.text.isNotBlank()
    }

fun ChatRoomUiState.chatContextPageType(): String =
    if (isGroup) "group_chat" else "private_chat"

/**
 * A blank key becomes null, so pageVersion is left out rather than sent empty.
 */
fun ChatRoomUiState.chatContextPageVersion(): String? =
    messages.lastOrNull()?.let { message ->
        message.seq?.toString()
            ?: message.serverMsgId?.takeIf { it.isNotBlank() }
            ?: message.clientMsgId?.takeIf { it.isNotBlank() }
            ?: message.id
    }?.takeIf { it.isNotBlank() }

fun ChatRoomUiState.chatContextSummary(): String {
    val chatKind = if (isGroup) {
        // The scope is trimmed and uppercased, so " circle " matches "CIRCLE". Null or unknown
        // scopes fall to the generic group label.
        when (managedGroupScope?.trim()?.uppercase(Locale.ROOT).orEmpty()) {
            "CIRCLE" -> "圈子群"
            "USER" -> "用户群"
            "ACTIVITY" -> "活动群"
            else -> "群聊"
        }
    } else {
        "私聊"
    }
    // The suffix tells whether there is a peer message to reply to or whether an opener should be
    // written instead.
    val suffix = if (hasIncomingPeerMessage(messages)) {
        "，有可回复的对方消息"
    } else {
        "，当前可生成自然开场"
    }
    return "当前位于${chatKind}页面“${title.ifBlank { "当前会话" }}”$suffix"
}

fun ChatRoomUiState.chatContextRoute(): String {
    // A null id leaves the route ending in a slash.
    return if (isGroup) {
        "msg/circle_chat/${groupId.orEmpty()}"
    } else {
        "msg/chat_room/single/${peerUserId.orEmpty()}"
    }
}
