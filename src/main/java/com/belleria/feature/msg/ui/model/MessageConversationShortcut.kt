/*
 * Builds the two fixed conversation shortcuts, friends first and joined groups second. Only the
 * group subtitle depends on the input: it uses a count read from the relationship section whose id
 * is "joined_groups".
 */
package com.belleria.feature.msg.ui.model

fun messageConversationFriendsSubtitle(): String {
    return "这里是你的好友列表"
}

/**
 * A total of zero or below gets the empty-state text; for example, 3 yields the count text with 3.
 */
fun messageConversationJoinedGroupsSubtitle(joinedGroupTotal: Int): String {
    return if (joinedGroupTotal <= 0) {
        "你现在还没有群聊，可以创建或加入"
    } else {
        "共 $joinedGroupTotal 个群聊"
    }
}

fun buildMessageConversationShortcuts(
    relationshipSections: List<RelationshipSectionUiModel>
): List<MessageConversationShortcutUiModel> {
    // A missing section, a null countText or non-numeric text such as "99+" all fall back to 0.
    val joinedGroupTotal = relationshipSections
        .firstOrNull { section -> section.id == "joined_groups" }
        ?.countText
        ?.toIntOrNull()
        ?: 0

    return listOf(
        MessageConversationShortcutUiModel(
            kind = MessageConversationShortcutKind.FRIENDS,
            title = "我的好友",
            subtitle = messageConversationFriendsSubtitle()
        ),
        MessageConversationShortcutUiModel(
            kind = MessageConversationShortcutKind.JOINED_GROUPS,
            title = "我的群聊",
            subtitle = messageConversationJoinedGroupsSubtitle(joinedGroupTotal)
        )
    )
}
