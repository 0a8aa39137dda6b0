package com.belleria.core.im.runtime

import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.backend.message.SystemGroupInfo

/**
 * 纯内存模型：一条展示中的会话摘要 + 对应的群展示信息。
 */
data class VisibleMessageConversation(
    val summary: ConversationSummary,
    val groupInfo: SystemGroupInfo? = null,
)
