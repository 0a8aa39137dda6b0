package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.openim.extractOpenIMMessageText
import com.belleria.feature.msg.ui.UnifiedSearchItem
import com.belleria.feature.msg.ui.UnifiedSearchType
import io.openim.android.sdk.models.FriendInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResultItem

/**
 * Message previews are cut to this length with no marker; group announcements longer than it get
 * "..." appended.
 */
private const val MESSAGE_PREVIEW_MAX_LEN = 80

private fun FriendInfo.toUnifiedSearchItem(): UnifiedSearchItem {
    val uid = userID?.trim().orEmpty()
    // Title falls back from nickname to remark to user ID, then a fixed label; blank values are
    // skipped.
    return UnifiedSearchItem(
        id = uid,
        title = nickname?.takeIf { it.isNotBlank() } ?: remark?.takeIf { it.isNotBlank() } ?: uid.ifEmpty { "好友" },
        type = UnifiedSearchType.FRIEND,
        peerUserId = uid,
    )
}

private fun SearchResultItem.toUnifiedSearchItems(
    conversationsById: Map<String, ConversationSummary>,
): List<UnifiedSearchItem> {
    val cid = conversationID ?: ""
    val title = showName?.takeIf { it.isNotBlank() } ?: cid.ifEmpty { "会话" }
    // Group and peer IDs come from the known conversation; a missing entry or blank value leaves
    // them null.
    val conv = conversationsById[cid]
    val groupIdFromConv = conv?.groupId?.takeIf { it.isNotBlank() }
    val peerFromConv = conv?.peerUserId?.takeIf { it.isNotBlank() }
    val list: List<Message>? = messageList
    // Without returned messages the conversation becomes a single row showing only the match
    // count.
    if (list.isNullOrEmpty()) {
        return listOf(
            UnifiedSearchItem(
                id = cid,
                title = title,
                type = UnifiedSearchType.MESSAGE,
                subtitle = "共 $messageCount 条聊天记录",
                conversationId = cid,
                groupId = groupIdFromConv,
                peerUserId = peerFromConv,
            ),
        )
    }
    return list.mapIndexed { index, msg ->
        val text = extractOpenIMMessageText(msg).take(MESSAGE_PREVIEW_MAX_LEN).ifBlank { "[消息]" }
        // Falls back to the server ID, then the list index, so every message still gets an id;
        // conversation c1 with no IDs yields c1_0, c1_1.
        val clientId = msg.clientMsgID?.takeIf { it.isNotBlank() } ?: msg.serverMsgID?.takeIf { it.isNotBlank() } ?: index.toString()
        UnifiedSearchItem(
            id = "${cid}_$clientId",
            title = title,
            type = UnifiedSearchType.MESSAGE,
            subtitle = text,
            conversationId = cid,
            clientMsgId = clientId,
            groupId = groupIdFromConv,
            peerUserId = peerFromConv,
        )
    }
}

/** 优先使用传入的 [introduction]，其次使用 GroupInfo.introduction。 */
private fun GroupInfo.toUnifiedSearchItem(introduction: String? = null): UnifiedSearchItem {
    val gid = groupID ?: ""
    val announcement = introduction?.trim()?.takeIf { it.isNotEmpty() } ?: this.introduction?.trim()?.takeIf { it.isNotEmpty() }
    return UnifiedSearchItem(
        id = gid,
        title = groupName?.takeIf { it.isNotBlank() } ?: gid.ifEmpty { "群聊" },
        type = UnifiedSearchType.GROUP,
        subtitle = announcement?.let { unifiedSearchGroupAnnouncementPreview(it) },
        groupId = gid,
    )
}

private fun unifiedSearchGroupAnnouncementPreview(text: String): String =
    if (text.length > MESSAGE_PREVIEW_MAX_LEN) text.take(MESSAGE_PREVIEW_MAX_LEN) + "..." else text
