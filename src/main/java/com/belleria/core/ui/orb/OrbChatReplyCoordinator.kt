/*
 * Keeps one reply delegate per scope key in a map guarded by its own lock. A later register call
 * for the same key replaces the earlier delegate, and current and hasDelegate read the stored
 * entry.
 */
package com.belleria.core.ui.orb

object OrbChatReplyCoordinator {
    private data class Registration(
        val scopeKey: String,
        val delegate: OrbChatReplyDelegate
    )

    private val registrations = LinkedHashMap<String, Registration>()

    fun register(scopeKey: String, delegate: OrbChatReplyDelegate): () -> Unit {
        val registration = Registration(scopeKey = scopeKey, delegate = delegate)
        synchronized(registrations) {
            registrations[scopeKey] = registration
        }
        return {
            synchronized(registrations) {
                // Removes the entry only if this exact registration is still stored, so an older
                // unregister callback cannot drop a newer delegate registered under the same key.
                if (registrations[scopeKey] === registration) {
                    registrations.remove(scopeKey)
                }
            }
        }
    }

    fun current(scopeKey: String): OrbChatReplyDelegate? = synchronized(registrations) {
        registrations[scopeKey]?.delegate
    }

    fun hasDelegate(scopeKey: String): Boolean = synchronized(registrations) {
        registrations.containsKey(scopeKey)
    }
}
