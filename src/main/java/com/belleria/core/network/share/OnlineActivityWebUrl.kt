/*
 * Recognizes online-activity web links by an /activity/ path segment or by an activity-ID query
 * parameter. The parameter may sit before the fragment, inside it, or both. The query parts are
 * joined and then scanned pair by pair for the first non-blank decoded ID.
 */
package com.belleria.core.network.share

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/** 线上活动 H5 链接识别（/activity/ 路径或 onlineActivityID 查询参数）。 */
object OnlineActivityWebUrl {

    fun isOnlineActivityWebUrl(rawUrl: String): Boolean {
        val trimmed = rawUrl.trim().lowercase()
        if (trimmed.isEmpty()) return false
        // This is a substring test on the lowercased URL, so /activity/ inside a query value or
        // fragment matches too.
        if (trimmed.contains("/activity/")) return true
        return extractOnlineActivityId(rawUrl) != null
    }

    fun extractOnlineActivityId(rawUrl: String): String? {
        val trimmed = rawUrl.trim()
        if (trimmed.isEmpty()) return null
        val queryBlob = queryBlobOf(trimmed)
        return extractIdFromQueryBlob(queryBlob)
    }

    private fun queryBlobOf(rawUrl: String): String {
        val hashIndex = rawUrl.indexOf('#')
        val beforeHash = if (hashIndex >= 0) rawUrl.substring(0, hashIndex) else rawUrl
        val afterHash = if (hashIndex >= 0) rawUrl.substring(hashIndex + 1) else ""
        // For example, a?x=1#/p?onlineActivityId=9 gives qBefore x=1 and qAfter
        // onlineActivityId=9, which are joined as x=1&onlineActivityId=9.
        val qBefore = beforeHash.substringAfter('?', "")
        val qAfter = afterHash.substringAfter('?', "")
        return when {
            qBefore.isNotEmpty() && qAfter.isNotEmpty() -> "$qBefore&$qAfter"
            qAfter.isNotEmpty() -> qAfter
            else -> qBefore
        }
    }

    private fun extractIdFromQueryBlob(queryBlob: String): String? {
        if (queryBlob.isBlank()) return null
        for (pair in queryBlob.split('&')) {
            if (pair.isBlank()) continue
            val eq = pair.indexOf('=')
            val key = if (eq < 0) pair else pair.substring(0, eq)
            // Keys compare without regard to case, so ONLINEACTIVITYID also matches.
            if (!ONLINE_ACTIVITY_ID_KEYS.any { it.equals(key, ignoreCase = true) }) continue
            val rawVal = if (eq < 0) "" else pair.substring(eq + 1)
            // A malformed escape such as %zz makes decoding throw, and the raw text is used
            // instead.
            val decoded = runCatching {
                URLDecoder.decode(rawVal, StandardCharsets.UTF_8.name())
            }.getOrDefault(rawVal).trim()
            if (decoded.isNotEmpty()) return decoded
        }
        return null
    }

    private val ONLINE_ACTIVITY_ID_KEYS = listOf("onlineActivityID", "onlineActivityId")
}
