/*
 * Builds the participation-mode text for an activity. format adds a fixed prefix to the body from
 * formatBody, which switches on the trimmed mode string. A null from any step means no label at
 * all, rather than a bare prefix.
 */
package com.belleria.feature.lumi.onlineactivity.util

/**
 * 活动参与方式展示文案。
 */
object JoinModeLabel {

    const val LABEL_PREFIX = "参与方式："

    /** 信号发布话题内联显示上限，超出显示「等 N 个话题」 */
    const val MAX_INLINE_TOPIC_COUNT = 3

    fun format(
        joinMode: String?,
        joinTopics: List<String>,
        joinDescription: String?
    ): String? {
        val body = formatBody(joinMode, joinTopics, joinDescription) ?: return null
        return "$LABEL_PREFIX$body"
    }

    private fun formatBody(
        joinMode: String?,
        joinTopics: List<String>,
        joinDescription: String?
    ): String? {
        val mode = joinMode?.trim().orEmpty()
        if (mode.isEmpty()) return null

        // Modes are matched exactly after trimming, so unknown or differently cased values give
        // null, and OTHER with a blank description does too.
        return when (mode) {
            "SIGNAL_TOPIC" -> formatSignalTopic(joinTopics)
            "OTHER" -> joinDescription?.trim()?.takeIf { it.isNotEmpty() }
            "USER_SIGN_UP" -> "用户主动报名"
            else -> null
        }
    }

    private fun formatSignalTopic(joinTopics: List<String>): String? {
        // Blank topics are dropped before counting, so they neither appear nor add to the overflow
        // count.
        val topics = joinTopics.asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()
        if (topics.isEmpty()) return null
        val inline = topics.take(MAX_INLINE_TOPIC_COUNT).joinToString(" ") { "#$it" }
        // Five topics list the first three, then 等2个话题. Three or fewer are all shown inline.
        return if (topics.size <= MAX_INLINE_TOPIC_COUNT) {
            "发布带话题 $inline 的动态"
        } else {
            val restCount = topics.size - MAX_INLINE_TOPIC_COUNT
            "发布带话题 $inline 等${restCount}个话题 的动态"
        }
    }
}
