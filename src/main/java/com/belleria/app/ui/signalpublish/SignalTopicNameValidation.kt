/*
 * Checks topic names after leading hash marks are removed; a blank name passes. Longer than 30
 * code points fails; otherwise only CJK ideographs, ASCII letters and digits pass.
 */
package com.belleria.app.ui.signalpublish

/** 话题名：中英文、数字；最多 30 个字符（Unicode）；可选前导多个 `#`。 */
object SignalTopicNameValidation {
    const val MAX_RUNES: Int = 30
    const val ERROR_MESSAGE: String = "话题仅支持中文、英文、数字，最多 30 个字"

    private val pattern = Regex("^[\\u4e00-\\u9fffA-Za-z0-9]+$")

    fun stripHashPrefix(raw: String): String {
        var s = raw.trim()
        while (s.startsWith('#')) {
            // Trimming after each removal turns "# #tag" into "tag".
            s = s.substring(1).trim()
        }
        return s
    }

    fun isValid(raw: String): Boolean {
        val inner = stripHashPrefix(raw)
        if (inner.isEmpty()) return true
        // Counts code points rather than UTF-16 units.
        if (inner.codePointCount(0, inner.length) > MAX_RUNES) return false
        return pattern.matches(inner)
    }

    /** 发布前：返回首个校验失败的 inner 话题名（用于提示），否则 null。 */
    fun collectInvalidTopicBodies(candidates: Iterable<String>): String? {
        for (c in candidates) {
            val inner = stripHashPrefix(c)
            if (inner.isNotEmpty() && !isValid(inner)) return inner
        }
        return null
    }
}
