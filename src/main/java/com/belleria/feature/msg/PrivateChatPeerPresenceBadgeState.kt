package com.belleria.feature.msg

/** IM 会话详情页对端在线角标（摘要 userOnlineStatus 与多端平台 online 是否含人类端） */
enum class PrivateChatPeerPresenceBadgeState {
    ONLINE,
    /**
     * Also used when status is 1 but no human platform is online.
     */
    OFFLINE,
}
