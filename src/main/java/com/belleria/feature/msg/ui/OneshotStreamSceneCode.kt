package com.belleria.feature.msg.ui

/** 单次流式请求的场景编码。 */
object OneshotStreamSceneCode {
    /** 私聊 · 对话简析 */
    const val IM_PEER_MESSAGE_INSIGHT = "im_peer_message_insight"

    /** 私聊 · 高情商回复 */
    const val IM_CHAT_HIGH_EQ_REPLY = "im_chat_high_eq_reply"

    /** 群聊 · 高情商回复 */
    const val IM_GROUP_HIGH_EQ_REPLY = "im_group_high_eq_reply"
}
