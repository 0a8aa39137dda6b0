/*
 * Stateless helpers that turn message, group and UI state values into chat room UI decisions. Each
 * one trims or blank-checks its string inputs and returns null or false instead of throwing. The
 * header avatar helper builds on the header user id helper, so both share its group and blank
 * rules.
 */
package com.belleria.feature.msg

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.im.backend.message.SystemGroupInfo

/**
 * Falls back to id when listItemKey is null or blank, so a key of "  " gives id.
 */
internal fun ChatRoomMessageUiModel.lazyListKey(): String = listItemKey?.takeIf { value -> value.isNotBlank() } ?: id

internal fun canPreviewImageMessage(message: ChatRoomMessageUiModel): Boolean {
    return message.messageType == ChatRoomMessageType.IMAGE && !message.mediaUrl.isNullOrBlank()
}

internal fun playableChatVideoMessageUrl(message: ChatRoomMessageUiModel): String? {
    if (message.messageType != ChatRoomMessageType.VIDEO) {
        return null
    }
    // Trims the URL before checking it, so " " yields null and " a.mp4 " yields "a.mp4".
    return message.playbackUrl?.trim()?.takeIf(String::isNotBlank)
}

internal fun resolvePrivateChatHeaderTargetUserId(
    isGroup: Boolean,
    peerUserId: String?,
): String? {
    if (isGroup) {
        return null
    }
    return peerUserId
        ?.trim()
        ?.takeIf(String::isNotEmpty)
}

internal fun resolvePrivateChatHeaderAvatarIdentity(
    isGroup: Boolean,
    peerUserId: String?,
): AvatarIdentity? = resolvePrivateChatHeaderTargetUserId(
    isGroup = isGroup,
    peerUserId = peerUserId,
)?.let(::avatarIdentityForUserId)

internal fun groupSupportsHostedShadowBot(groupInfo: SystemGroupInfo?): Boolean {
    // Needs both a known scope and a host bot id. A null groupInfo gives an empty scope, which is
    // not in the set, so the result is false.
    return groupInfo?.scope?.trim().orEmpty() in HOSTED_SHADOW_GROUP_SCOPES &&
        !groupInfo?.hostBotUserId.isNullOrBlank()
}

internal fun resolvePrivateSendBlockedNotice(
    uiState: ChatRoomUiState,
): String? {
    if (uiState.isGroup) {
        return null
    }
    // Checked before canSendPrivateMessage, so a pending digital agent reply blocks sending even
    // when sending is otherwise allowed.
    if (uiState.digitalAgentChatEnabled && uiState.isWaitingDigitalAgentReply) {
        return PRIVATE_DIGITAL_AGENT_SEND_BLOCKED_NOTICE
    }
    if (uiState.canSendPrivateMessage) {
        return null
    }
    return uiState.privateSendBlockReasonMessage
        ?.trim()
        ?.takeIf(String::isNotEmpty)
}

internal fun shouldAutoFocusChatInput(): Boolean {
    return false
}

internal const val GROUP_AGENT_HEARTBEAT_INTERVAL_MS = 35_000L
private const val PRIVATE_DIGITAL_AGENT_REPLY_COOLDOWN_MS = 10_000L
private const val PRIVATE_DIGITAL_AGENT_SEND_BLOCKED_NOTICE = "数字分身代聊中，请等待对方回复后再发送"
private val HOSTED_SHADOW_GROUP_SCOPES = setOf("USER", "CIRCLE", "ACTIVITY")
