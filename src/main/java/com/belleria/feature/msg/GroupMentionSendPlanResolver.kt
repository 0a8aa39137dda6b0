/*
 * Decides how a group text message is sent by checking mentions in fixed priority: @所有人 first,
 * then the host bot, then known members by nickname, otherwise plain. A host-bot mention becomes
 * Blocked unless the agent is ready and the bot id is non-blank. The text is trimmed before
 * matching and returned trimmed in the plan.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.ui.hostBotMentionPattern

object GroupMentionSendPlanResolver {

    private val atAllPattern = Regex("""@所有人\b""")

    private fun mentionPattern(displayName: String): Regex =
        Regex("""@${Regex.escape(displayName)}(?=\s|$)""", RegexOption.IGNORE_CASE)

    fun resolve(
        trimmedText: String,
        botUserId: String?,
        botDisplayName: String = "DJ",
        isAgentReady: Boolean,
        knownMembers: List<Pair<String, String>> = emptyList()
    ): GroupMentionSendPlan {
        if (trimmedText.isBlank()) {
            return GroupMentionSendPlan(trimmedText.trim(), GroupMentionSendMode.Plain)
        }
        val text = trimmedText.trim()
        if (atAllPattern.containsMatchIn(text)) {
            return GroupMentionSendPlan(text, GroupMentionSendMode.AtAll)
        }

        // A blank display name falls back to DJ, so "  " becomes "DJ".
        val name = botDisplayName.trim().ifEmpty { "DJ" }
        if (hostBotMentionPattern(name).containsMatchIn(text)) {
            val bot = botUserId?.trim().orEmpty()
            return if (isAgentReady && bot.isNotEmpty()) {
                GroupMentionSendPlan(
                    text,
                    GroupMentionSendMode.AtHostBot(openImUserId = bot, displayName = name)
                )
            } else {
                GroupMentionSendPlan(
                    text,
                    GroupMentionSendMode.Blocked("${name}暂未就绪，请稍后再试")
                )
            }
        }

        // All members whose nicknames are mentioned are kept in list order. Blank nicknames are
        // skipped because "@" followed by whitespace would otherwise match them.
        val matched = knownMembers.filter { (_, nickname) ->
            nickname.isNotBlank() && mentionPattern(nickname).containsMatchIn(text)
        }
        if (matched.isNotEmpty()) {
            return GroupMentionSendPlan(
                text,
                GroupMentionSendMode.AtMembers(matched)
            )
        }

        return GroupMentionSendPlan(text, GroupMentionSendMode.Plain)
    }
}
