/*
 * Queues one activity context per trimmed peer IM id, and each context is returned by at most one
 * consume.
 */
package com.belleria.feature.msg

object PendingDigitalAgentActivityContextStore {
    private val entries = mutableMapOf<String, PendingDigitalAgentActivityContext>()

    @Synchronized
    fun prepare(peerOpenImUserId: String, activityId: String, autoEnable: Boolean = true) {
        val key = peerOpenImUserId.trim()
        val id = activityId.trim()
        // A blank peer id or activity id is ignored; otherwise a later call replaces the earlier
        // context.
        if (key.isEmpty() || id.isEmpty()) return
        entries[key] = PendingDigitalAgentActivityContext(activityId = id, autoEnable = autoEnable)
    }

    @Synchronized
    fun consume(peerOpenImUserId: String): PendingDigitalAgentActivityContext? {
        val key = peerOpenImUserId.trim()
        if (key.isEmpty()) return null
        // Null when nothing is queued or the context was already taken.
        return entries.remove(key)
    }
}
