package com.belleria.feature.aiChat

// 同一 ID 的两种大小写写法（如 clientMsgID / clientMsgId）各自作为独立字段保留。
internal data class AgentPhaseDto(
    val conversationID: String? = null,
    val clientMsgID: String? = null,
    val clientMsgId: String? = null,
    val messageId: String? = null,
    val phase: String? = null,
    val kind: String? = null,
    val callId: String? = null,
    val callID: String? = null,
    val displayName: String? = null,
    val detail: String? = null,
    val status: String? = null,
    val durationMs: Long? = null,
)
