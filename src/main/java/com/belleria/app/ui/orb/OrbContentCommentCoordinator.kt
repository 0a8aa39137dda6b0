/*
 * Holds at most one delegate per scope key in a lock-guarded map, and a later register for the
 * same key replaces the earlier one. Lookups read under the same lock.
 */
package com.belleria.app.ui.orb

internal object OrbContentCommentCoordinator {
    private data class Registration(
        val scopeKey: String,
        val delegate: OrbContentCommentDelegate,
    )

    private val registrations = linkedMapOf<String, Registration>()

    fun register(
        scopeKey: String,
        delegate: OrbContentCommentDelegate,
    ): () -> Unit {
        val registration = Registration(scopeKey = scopeKey, delegate = delegate)
        synchronized(registrations) {
            registrations[scopeKey] = registration
        }
        /**
         * The returned closure is the caller's unregister handle. Calling it twice, or after
         * another registration has replaced this one, leaves the map unchanged.
         */
        return {
            synchronized(registrations) {
                // Only remove if no newer registration has replaced this one.
                if (registrations[scopeKey] === registration) {
                    registrations.remove(scopeKey)
                }
            }
        }
    }

    fun current(scopeKey: String): OrbContentCommentDelegate? = synchronized(registrations) {
        registrations[scopeKey]?.delegate
    }

    fun hasDelegate(scopeKey: String): Boolean = synchronized(registrations) {
        registrations.containsKey(scopeKey)
    }
}
