/*
 * Decides which conversations the message list shows. Peers are excluded when they are the current
 * agent, the user's derived bot_ id, or in a process-wide hidden set that only grows.
 * resolveVisibleMessageConversations filters the rows, loads group info once for the distinct
 * trimmed group ids, and attaches it in the original order. buildExcludedPeerOpenImUserIds copies
 * the hidden set when it is called, so ids registered afterwards need a new call.
 */
package com.belleria.core.im.runtime

import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.backend.message.SystemGroupInfo
import com.belleria.core.im.openim.OpenIMHolder
import java.util.concurrent.ConcurrentHashMap

private const val AGENT_PEER_PREFIX = "bot_"

/** 变身技能等 Agent 机器人的 OpenIM 用户 ID；这些会话不出现在普通会话列表。 */
private val hiddenAgentPeerOpenImUserIds = ConcurrentHashMap.newKeySet<String>()

fun registerHiddenAgentPeerOpenImUserIds(userIds: Collection<String?>) {
    // Null or blank ids are dropped and the rest trimmed, so " bot_1 " and "bot_1" end up as one
    // entry.
    userIds.mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }.forEach { hiddenAgentPeerOpenImUserIds.add(it) }
}

fun hiddenAgentPeerOpenImUserIdsSnapshot(): Set<String> = hiddenAgentPeerOpenImUserIds.toSet()

/** 成员的数字分身在 OpenIM 中的用户 ID（bot_ + memberId）；memberId 无效时为 null。 */
fun derivedAgentPeerOpenImUserId(memberId: Long?): String? =
    memberId?.takeIf { it > 0 }?.let { "$AGENT_PEER_PREFIX$it" }

fun isAgentPeerOpenImUserId(openImUserId: String?): Boolean =
    openImUserId?.trim()?.startsWith(AGENT_PEER_PREFIX) == true

/** 会话列表里不展示的单聊对端：当前 Agent、本人的数字分身与已登记的 Agent 机器人。 */
fun buildExcludedPeerOpenImUserIds(agentImUserId: String?, mainUserId: Long?): Set<String> =
    buildSet {
        agentImUserId?.trim()?.takeIf { it.isNotEmpty() }?.let(::add)
        derivedAgentPeerOpenImUserId(mainUserId)?.let(::add)
        addAll(hiddenAgentPeerOpenImUserIds)
    }

/** 依次取 displayName、title 中第一个非空白值，否则用 fallback。 */
fun conversationDisplayTitle(displayName: String?, title: String?, fallback: String): String =
    displayName?.trim()?.takeIf { it.isNotEmpty() } ?: title?.trim()?.takeIf { it.isNotEmpty() } ?: fallback

fun shouldDisplayConversationInList(
    peerOpenImUserId: String?,
    excludedPeerOpenImUserIds: Set<String>,
    displayName: String?,
    title: String?,
    fallback: String,
): Boolean {
    val peer = peerOpenImUserId?.trim().orEmpty()
    // A blank or null peer never matches, so group rows without a peer id go straight to the title
    // check.
    if (peer.isNotEmpty() && peer in excludedPeerOpenImUserIds) return false
    // The resolver always passes "群聊" or "私聊" as fallback, so on that path the title is never
    // blank and only exclusion hides a row.
    return conversationDisplayTitle(displayName, title, fallback).isNotBlank()
}

/**
 * 过滤掉被排除对端的单聊，并为群会话批量补上群信息（取不到的群 groupInfo 为 null），保持原顺序。
 */
suspend fun resolveVisibleMessageConversations(
    conversations: List<ConversationSummary>,
    excludedPeerOpenImUserIds: Set<String>,
    loadGroups: suspend (Collection<String>) -> Map<String, Result<SystemGroupInfo>>,
): List<VisibleMessageConversation> {
    val visible = conversations.filter { summary ->
        shouldDisplayConversationInList(
            summary.peerUserId,
            excludedPeerOpenImUserIds,
            summary.displayName,
            summary.title,
            if (summary.conversationType == "GROUP") "群聊" else "私聊",
        )
    }
    val groupIds = visible.mapNotNull { it.groupId?.trim()?.takeIf(String::isNotEmpty) }.distinct()
    // The loader is skipped when no visible row has a group id. A failed Result or a missing key
    // leaves groupInfo null.
    val groups = if (groupIds.isEmpty()) emptyMap() else loadGroups(groupIds)
    return visible.map { summary ->
        VisibleMessageConversation(summary, summary.groupId?.trim()?.let { groups[it]?.getOrNull() })
    }
}

/** 圈子群（scope 为 CIRCLE）会话的未读总数。 */
fun countUnreadForCircleConversations(conversations: List<VisibleMessageConversation>): Int =
    conversations
        .filter { it.summary.conversationType == "GROUP" && it.groupInfo?.scope.equals("CIRCLE", ignoreCase = true) }
        .sumOf { it.summary.unreadCount.coerceAtLeast(0L) }
        .toInt()

/** 免打扰会话有未读时的副标题，例如 "[3条] 你好"。 */
fun formatMutedConversationPreviewSubtitle(unreadCount: Long, previewText: String): String =
    "[${unreadCount}条] $previewText"

/** 退出或解散群后，在本地会话列表中隐藏该群会话。 */
suspend fun hideUserGroupConversation(groupId: String, conversationId: String?) {
    // With no usable conversation id it falls back to "sg_" plus the trimmed group id, so group "
    // 42 " hides "sg_42".
    val id = conversationId?.trim()?.takeIf { it.isNotEmpty() } ?: "sg_${groupId.trim()}"
    OpenIMHolder.hideConversationLocally(id)
    ImEventRepository.onSdkConversationListChanged()
}
