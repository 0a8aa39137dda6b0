/*
 * Writes one info-level log line, tagged ChatRoomScreen, carrying the message's id and sentAt
 * values.
 */
package com.belleria.feature.msg.ui

import android.util.Log

import com.belleria.feature.msg.ChatRoomMessageUiModel

// 渲染 AI 结果入口时记录消息 ID 与发送时间。
internal suspend fun logAiInsightEntry(message: ChatRoomMessageUiModel) {
    Log.i(
        "ChatRoomScreen",
        "render AI insight entry for messageId=${message.id}, sentAt=${message.sentAt}"
    )
}
