package com.belleria.feature.msg.ui

/**
 * 消息 Tab 关系子页导航请求所用的键与取值。
 */
object MessageRelationshipNavRequest {
    /**
     * Whoever writes and reads the request must use these exact strings.
     */
    const val KEY = "msg_relationship_nav_request"

    /** 目标子页 */
    const val TAB = "tab"

    /** 已加入的群组 */
    const val JOINED_GROUPS = "joined_groups"

    /** 好友 */
    const val FRIENDS = "friends"
}
