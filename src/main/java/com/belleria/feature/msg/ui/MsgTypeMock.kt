package com.belleria.feature.msg.ui

// ==================== 数据类 ====================

/**
 * 消息类型
 */
data class MsgTypeMock(
    val typeName: String,
    val typeId: Int,
    val latestContent: String,
    val latestTime: String,
    val unReadCount: Int,
    val icon: String,
)
