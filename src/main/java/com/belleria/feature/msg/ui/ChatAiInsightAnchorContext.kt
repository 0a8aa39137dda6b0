package com.belleria.feature.msg.ui

/**
 * @param recentTurns 紧邻锚点之前的若干条文本轮次（"我: ..." / "对方: ..."），保持原始顺序；不含锚点本身
 */
data class ChatAiInsightAnchorContext(
    val messageId: String,
    val quotedMessage: String,
    val sentAt: Long,
    val recentTurns: List<String>,
)
