/*
 * Resolves a navigation route to one of two relationship list kinds, each with a title and empty
 * text, and reads group member counts from item subtitles.
 */
package com.belleria.feature.msg.ui.model

enum class RelationshipListKind(
    val routeValue: String,
    val sectionId: String,
) {
    FRIENDS("friends", "friends"),
    JOINED_GROUPS("joined_groups", "joined_groups"),
    ;

    val navTitle: String
        get() = when (this) {
            FRIENDS -> "我的好友"
            JOINED_GROUPS -> "我的群聊"
        }

    val emptyText: String
        get() = when (this) {
            FRIENDS -> "暂无我的好友"
            JOINED_GROUPS -> "暂无我的群聊"
        }

    companion object {
        /**
         * Trims the route first, so null or unmatched input returns null.
         */
        fun fromRoute(value: String?): RelationshipListKind? =
            entries.firstOrNull { it.routeValue == value?.trim() }
    }
}

fun RelationshipItemUiModel.memberCountForGroupLabel(): Int? {
    if (!isGroupChat) return null
    // The first digit run wins: a subtitle of "12 members" gives 12, which becomes the label
    // "(12人)".
    return Regex("(\\d+)").find(subtitle)?.groupValues?.get(1)?.toIntOrNull()
}

fun RelationshipItemUiModel.groupMemberCountLabel(): String? =
    memberCountForGroupLabel()?.let { "(${it}人)" }
