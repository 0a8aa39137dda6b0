/*
 * Handles an @-mention typed at the end of the text. activeMentionQuery reads the query after the
 * last @. The picking methods cut the text at that @ and append each chosen name as "@name ".
 */
package com.belleria.core.ui.components.comment

/**
 * @ 提及输入辅助工具
 */
object NcCommentMentionInputHelper {

    /** 返回文本中最后一个 @ 之后的内容；其中含空格或换行时返回 null */
    fun activeMentionQuery(text: String): String? {
        val at = text.lastIndexOf('@')
        if (at < 0) return null
        val query = text.substring(at + 1)
        if (query.any { it == ' ' || it == '\n' }) return null
        return query
    }

    /**
     * With no @ in the text, the name is appended to the whole text: "hi" with "Ann" gives "hi@Ann
     * ".
     */
    fun textAfterPickingMention(text: String, nickname: String): String {
        val at = text.lastIndexOf('@')
        val prefix = if (at >= 0) text.substring(0, at) else text
        return prefix + "@" + nickname + " "
    }

    /** 单个 @ 触发后选择多名用户：每个昵称拼成 @昵称+空格 */
    fun textAfterPickingMentions(text: String, nicknames: List<String>): String {
        // Names are trimmed and blank ones dropped: "yo @a" with [" Bo ", ""] gives "yo @Bo ".
        val nicks = nicknames.map { it.trim() }.filter { it.isNotEmpty() }
        if (nicks.isEmpty()) return text
        val at = text.lastIndexOf('@')
        val prefix = if (at >= 0) text.substring(0, at) else text
        return prefix + nicks.joinToString("") { "@$it " }
    }
}
