package com.belleria.app.ui.signalpublish

/** 信号底部操作行样式。 */
enum class FeedActionBarStyle {
    /** 点赞 / 评论 / 打赏 */
    Full,
    /** 向星云发射 / 取消关注（围观） */
    Watching,
}
