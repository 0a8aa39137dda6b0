package com.belleria.core.im.backend.message

/**
 * 消息通知类型枚举
 */
enum class MessageNoticeType {
    /**
     * Reordering entries changes their ordinals and their compareTo order.
     */
    FOLLOW, // 关注
    LIKE, // 喜欢
    COMMENT, // 评论
    AT, // @通知
    AGENT_REPORT, // 战队提报
    ;
}
