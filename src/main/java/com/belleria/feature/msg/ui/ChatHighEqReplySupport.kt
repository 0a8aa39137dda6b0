/*
 * Turns a chat room's message list into hand-built JSON request bodies for a high-EQ reply
 * feature, with one shape for one-to-one chats and one for groups. Each path first keeps only
 * non-blank text messages and takes the most recent ones. It then labels each message with a
 * speaker role, plus a display name in groups, and writes the turns out together with the
 * conversation's metadata. Both payload builders share private helpers that quote and escape every
 * value, so field order and separators are fixed entirely by the builder code.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel

internal fun resolveChatHighEqReplySpeaker(message: ChatRoomMessageUiModel): String {
    // Your own message shown with the digital-twin caption counts as "peer", so only your
    // uncaptioned messages are labelled "self".
    return if (message.isMine && !message.showDigitalTwinCaption) {
        "self"
    } else {
        "peer"
    }
}

internal fun resolveChatHighEqReplyRecentTurns(
    messages: List<ChatRoomMessageUiModel>,
    maxRecentTurns: Int = 20,
): List<ChatHighEqReplyTurn> {
    // Filtering runs before takeLast, so the window is the last maxRecentTurns text messages, not
    // the last N messages of any type; with 30 text messages and the default 20, messages 11 to 30
    // remain.
    return messages
        .filter { it.messageType == ChatRoomMessageType.TEXT && it.text.isNotBlank() }
        .takeLast(maxRecentTurns)
        .map { message ->
            ChatHighEqReplyTurn(
                speaker = resolveChatHighEqReplySpeaker(message),
                text = message.text.trim(),
            )
        }
}

internal fun buildHighEqReplyPayload(
    conversationTitle: String,
    isGroup: Boolean,
    senderLabel: String,
    recentTurns: List<ChatHighEqReplyTurn>,
): String {
    // Commas between fields are written by hand, so any added field needs its own separator; an
    // empty chat gives
    // {"conversationTitle":"A","isGroup":false,"senderLabel":"B","recentTurns":[]}.
    val builder = StringBuilder()
    builder.append('{')
    appendJsonField(builder, "conversationTitle", conversationTitle.trim())
    builder.append(',')
    builder.append("\"isGroup\":").append(if (isGroup) "true" else "false")
    builder.append(',')
    appendJsonField(builder, "senderLabel", senderLabel.trim())
    builder.append(',')
    builder.append("\"recentTurns\":[")
    // The index check puts commas only between turn objects, so an empty list still yields a valid
    // "[]".
    recentTurns.forEachIndexed { index, turn ->
        if (index > 0) {
            builder.append(',')
        }
        builder.append('{')
        appendJsonField(builder, "speaker", turn.speaker)
        builder.append(',')
        appendJsonField(builder, "text", turn.text)
        builder.append('}')
    }
    builder.append("]}")
    return builder.toString()
}

private fun appendJsonField(
    builder: StringBuilder,
    name: String,
    value: String,
) {
    appendJsonString(builder, name)
    builder.append(':')
    appendJsonString(builder, value)
}

// Writes a quoted JSON string; remaining control characters are emitted as \uXXXX.
private fun appendJsonString(
    builder: StringBuilder,
    value: String,
) {
    builder.append('"')
    value.forEach { char ->
        when (char) {
            '\\' -> builder.append("\\\\")
            '"' -> builder.append("\\\"")
            '\b' -> builder.append("\\b")
            '\u000C' -> builder.append("\\f")
            '\n' -> builder.append("\\n")
            '\r' -> builder.append("\\r")
            '\t' -> builder.append("\\t")
            else -> {
                if (char.code < 0x20) {
                    builder.append("\\u")
                    builder.append(char.code.toString(16).padStart(4, '0'))
                } else {
                    builder.append(char)
                }
            }
        }
    }
    builder.append('"')
}

internal fun resolveGroupHighEqReplySpeaker(message: ChatRoomMessageUiModel): String {
    // Same self rule as the one-to-one speaker, but every other message is labelled "other"
    // instead of "peer".
    return if (message.isMine && !message.showDigitalTwinCaption) {
        "self"
    } else {
        "other"
    }
}

internal fun resolveGroupHighEqDisplayName(
    message: ChatRoomMessageUiModel,
    memberDisplayNames: Map<String, String>,
    botUserId: String?,
    botDisplayName: String?,
    selfDisplayName: String,
): String {
    return when {
        message.isMine && !message.showDigitalTwinCaption ->
            selfDisplayName.trim().ifBlank { "我" }

        else -> {
            // A null sender id becomes empty, so it can only match a member map entry keyed by an
            // empty string.
            val senderId = message.senderUserId?.trim().orEmpty()
            when {
                // The bot check is skipped when botUserId is blank, so an empty sender id never
                // matches it; both ids are trimmed before comparing.
                !botUserId.isNullOrBlank() && senderId == botUserId.trim() ->
                    botDisplayName?.trim()?.takeIf { it.isNotEmpty() } ?: "交子"

                else ->
                    memberDisplayNames[senderId]?.trim()?.takeIf { it.isNotEmpty() } ?: "群友"
            }
        }
    }
}

internal fun resolveGroupHighEqReplyRecentTurns(
    messages: List<ChatRoomMessageUiModel>,
    memberDisplayNames: Map<String, String>,
    botUserId: String?,
    botDisplayName: String?,
    selfDisplayName: String,
    maxRecentTurns: Int = 20,
): List<GroupHighEqReplyTurn> {
    // Uses the same text-only, last-N window as the one-to-one turns, so both payloads see the
    // same messages.
    return messages
        .filter { it.messageType == ChatRoomMessageType.TEXT && it.text.isNotBlank() }
        .takeLast(maxRecentTurns)
        .map { message ->
            GroupHighEqReplyTurn(
                speaker = resolveGroupHighEqReplySpeaker(message),
                displayName = resolveGroupHighEqDisplayName(
                    message = message,
                    memberDisplayNames = memberDisplayNames,
                    botUserId = botUserId,
                    botDisplayName = botDisplayName,
                    selfDisplayName = selfDisplayName,
                ),
                text = message.text.trim(),
            )
        }
}

internal fun buildGroupHighEqReplyPayload(
    groupName: String,
    tags: List<String>,
    introduction: String,
    groupId: String?,
    managedGroupId: String?,
    recentTurns: List<GroupHighEqReplyTurn>,
): String {
    val builder = StringBuilder()
    builder.append('{')
    // The trimmed group name is written twice, as conversationTitle and as groupName.
    appendJsonField(builder, "conversationTitle", groupName.trim())
    builder.append(',')
    appendJsonField(builder, "groupName", groupName.trim())
    builder.append(',')
    appendJsonField(builder, "introduction", introduction.trim())
    builder.append(',')
    // Tags are trimmed and blank ones dropped, so [" a ", " "] is written as ["a"].
    appendJsonStringArray(builder, "tags", tags.map { it.trim() }.filter { it.isNotEmpty() })
    builder.append(',')
    // A null id is written as an empty string, not JSON null, so every scalar field here is always
    // a string.
    appendJsonField(builder, "groupId", groupId?.trim().orEmpty())
    builder.append(',')
    appendJsonField(builder, "managedGroupId", managedGroupId?.trim().orEmpty())
    builder.append(',')
    builder.append("\"recentTurns\":[")
    recentTurns.forEachIndexed { index, turn ->
        if (index > 0) {
            builder.append(',')
        }
        builder.append('{')
        appendJsonField(builder, "speaker", turn.speaker)
        builder.append(',')
        appendJsonField(builder, "displayName", turn.displayName)
        builder.append(',')
        appendJsonField(builder, "text", turn.text)
        builder.append('}')
    }
    builder.append("]}")
    return builder.toString()
}

private fun appendJsonStringArray(
    builder: StringBuilder,
    name: String,
    values: List<String>,
) {
    // Unlike values, the field name is appended directly rather than through appendJsonString.
    builder.append('"').append(name).append("\":[")
    values.forEachIndexed { index, value ->
        if (index > 0) {
            builder.append(',')
        }
        appendJsonString(builder, value)
    }
    builder.append(']')
}
