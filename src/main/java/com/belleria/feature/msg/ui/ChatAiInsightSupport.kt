/*
 * Finds the last non-blank text message from the other side and uses it as the anchor for a
 * communication insight. Up to maxRecentTurns earlier text turns are kept, each labelled by
 * speaker. buildPeerMessageInsightPayload writes a single-line JSON object by hand, with a fixed
 * field order. Each key and value goes through appendJsonString for escaping.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel

/**
 * 沟通洞察锚点固定为「当前已加载会话列表」里最后一条对方文本消息。
 * - 有对方文本消息 → 返回该消息作为锚点，无论多久以前、也无论中间发生了多少自己消息；
 * - 会话全是自己的消息（或空）→ 返回 null。
 */
fun resolveChatAiInsightAnchorContext(
    messages: List<ChatRoomMessageUiModel>,
    maxRecentTurns: Int = 4,
): ChatAiInsightAnchorContext? {
    val anchorIndex = messages.indexOfLast {
        !it.isMine &&
            it.messageType == ChatRoomMessageType.TEXT &&
            it.text.isNotBlank()
    }
    if (anchorIndex < 0) return null
    val anchor = messages[anchorIndex]
    // take(anchorIndex) leaves out the anchor itself, and blank or non-text messages are dropped
    // before takeLast, so the limit counts only usable turns. For example, an anchor at index 6
    // with 5 earlier text turns keeps the last 4.
    val recentTurns = messages.take(anchorIndex)
        .filter { it.messageType == ChatRoomMessageType.TEXT && it.text.isNotBlank() }
        .takeLast(maxRecentTurns)
        .map { turn ->
            val speaker = if (turn.isMine) "我" else "对方"
            "$speaker: ${turn.text.trim()}"
        }
    // Unlike each turn, the anchor text is stored here without trimming.
    return ChatAiInsightAnchorContext(
        messageId = anchor.id,
        quotedMessage = anchor.text,
        sentAt = anchor.sentAt,
        recentTurns = recentTurns,
    )
}

/**
 * 组装沟通洞察请求的 messagePayload：单行 JSON 对象，
 * 各字段去除首尾空白，recentTurns 中去除空白后为空的项会被丢弃。
 */
fun buildPeerMessageInsightPayload(
    conversationTitle: String,
    isGroup: Boolean,
    senderLabel: String,
    quotedMessage: String,
    recentTurns: List<String>,
): String {
    // Trimming before filtering drops whitespace-only turns, so commas only ever separate real
    // entries.
    val turns = recentTurns
        .map { it.trim() }
        .filter { it.isNotEmpty() }
    return buildString {
        append('{')
        appendJsonField("conversationTitle", conversationTitle.trim())
        append(',')
        // isGroup is written as a bare JSON boolean, not a quoted string.
        append("\"isGroup\":").append(if (isGroup) "true" else "false")
        append(',')
        appendJsonField("senderLabel", senderLabel.trim())
        append(',')
        appendJsonField("quotedMessage", quotedMessage.trim())
        append(',')
        append("\"recentTurns\":[")
        turns.forEachIndexed { index, turn ->
            if (index > 0) append(',')
            appendJsonString(turn)
        }
        append(']')
        append('}')
    }
}

private fun StringBuilder.appendJsonField(name: String, value: String) {
    appendJsonString(name)
    append(':')
    appendJsonString(value)
}

/** 以 JSON 字符串字面量形式追加，转义引号、反斜杠及控制字符。 */
private fun StringBuilder.appendJsonString(value: String) {
    append('"')
    for (c in value) {
        when (c) {
            '\u000C' -> append("\\f")
            '\r' -> append("\\r")
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\b' -> append("\\b")
            '\t' -> append("\\t")
            '\n' -> append("\\n")
            else -> if (c < ' ') {
                append("\\u")
                append(c.code.toString(16).padStart(4, '0'))
            } else {
                append(c)
            }
        }
    }
    append('"')
}
