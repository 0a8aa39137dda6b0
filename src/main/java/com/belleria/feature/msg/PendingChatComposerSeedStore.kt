/*
 * Keeps one trimmed pending text per trimmed peer IM id and hands each one out only once.
 */
package com.belleria.feature.msg

object PendingChatComposerSeedStore {
    private val entries = mutableMapOf<String, String>()

    @Synchronized
    fun prepare(peerOpenImUserId: String, text: String) {
        val key = peerOpenImUserId.trim()
        val trimmedText = text.trim()
        // Blank input keeps any earlier entry, while a valid call overwrites it.
        if (key.isEmpty() || trimmedText.isEmpty()) return
        entries[key] = trimmedText
    }

    @Synchronized
    fun consume(peerOpenImUserId: String): String? {
        val key = peerOpenImUserId.trim()
        if (key.isEmpty()) return null
        // Removing the entry means a second consume returns null.
        return entries.remove(key)
    }
}
