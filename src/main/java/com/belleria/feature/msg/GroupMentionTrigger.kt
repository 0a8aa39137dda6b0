/*
 * Decides whether input ending in an @ at the start or after whitespace should open the mention
 * picker, and finds where that @ sits.
 */
package com.belleria.feature.msg

object GroupMentionTrigger {
    private val standaloneAtRegex = Regex("(^|[\\s\\n])@$")

    fun shouldShowPicker(text: String): Boolean = standaloneAtRegex.containsMatchIn(text)

    fun triggerAtStartIndex(text: String): Int? {
        val endsWithAt = text.endsWith("@")
        if (!endsWithAt) return null
        // A lone "@" is treated as if a newline came before it, so it returns index 0.
        val beforeAt = if (text.length > 1) text[text.length - 2] else '\n'
        return if (beforeAt.isWhitespace() || beforeAt == '\n') {
            text.length - 1
        } else {
            null
        }
    }
}
