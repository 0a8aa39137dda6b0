/*
 * Keeps the app's own clipboard writes from triggering share-link detection. It uses a global
 * quiet period and per-URL expiry times keyed by the normalized URL. Callers mark a URL or start a
 * quiet period before copying, and shouldSkipSelfCopy returns true while either window is open.
 */
package com.belleria.core.network.share

import java.util.concurrent.ConcurrentHashMap

/**
 * 登记应用自身写入剪贴板的链接，在有效期内跳过分享链接检测。
 */
object ClipboardShareLinkSelfCopyRegistry {

    @Volatile
    private var suppressUntilMs: Long = 0L

    private val selfCopiedUrls = ConcurrentHashMap<String, Long>()

    fun markSelfCopied(normalizedUrl: String, ttlMs: Long = 5000L) {
        val key = ShareClipboardUrlNormalizer.normalize(normalizedUrl)
        if (key.isEmpty()) return
        selfCopiedUrls[key] = System.currentTimeMillis() + ttlMs
    }

    fun suppressChecksFor(ms: Long = 3000L) {
        suppressUntilMs = System.currentTimeMillis() + ms
    }

    fun shouldSkipSelfCopy(normalizedUrl: String): Boolean {
        if (System.currentTimeMillis() < suppressUntilMs) return true
        val key = ShareClipboardUrlNormalizer.normalize(normalizedUrl)
        if (key.isEmpty()) return false
        val until = selfCopiedUrls[key] ?: return false
        // Expired entries are removed only when looked up here, so entries never queried stay in
        // the map.
        if (System.currentTimeMillis() > until) {
            selfCopiedUrls.remove(key)
            return false
        }
        return true
    }

    /** 仅测试使用 */
    fun clearForTests() {
        suppressUntilMs = 0L
        selfCopiedUrls.clear()
    }
}
