/*
 * Closed set of send outcomes that GroupMentionSendPlanResolver chooses between for a group text
 * message.
 */
package com.belleria.feature.msg

/** 群文字消息发送策略。 */
sealed class GroupMentionSendMode {
    data object Plain : GroupMentionSendMode()
    data object AtAll : GroupMentionSendMode()
    /** @宿主 Bot（默认展示名 DJ） */
    data class AtHostBot(
        val openImUserId: String,
        val displayName: String
    ) : GroupMentionSendMode()
    data class AtDj(val openImUserId: String) : GroupMentionSendMode()
    /**
     * Entries from knownMembers whose second element, matched as the nickname, appears as a
     * mention in the text.
     */
    data class AtMembers(val userIds: List<Pair<String, String>>) : GroupMentionSendMode()
    /**
     * The resolver sets reason to the message shown when the host bot isn't ready.
     */
    data class Blocked(val reason: String) : GroupMentionSendMode()
}
