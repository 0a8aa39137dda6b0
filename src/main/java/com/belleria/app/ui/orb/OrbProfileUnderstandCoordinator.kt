/*
 * Keeps one profile-understand delegate per scope key, using the same replace-on-register pattern
 * as the order status coordinator. register returns an unregister function that removes only its
 * own registration. Lookups go through current, which reads under the same lock.
 */
package com.belleria.app.ui.orb

object OrbProfileUnderstandCoordinator {

    private val registrations = mutableMapOf<String, Registration>()

    fun register(
        scopeKey: String,
        delegate: OrbProfileUnderstandDelegate,
    ): () -> Unit {
        val registration = Registration(scopeKey = scopeKey, delegate = delegate)
        // A later registration for the same key overwrites this one, and the earlier unregister
        // function then becomes a no-op.
        synchronized(registrations) { registrations[scopeKey] = registration }
        return {
            synchronized(registrations) {
                // Only remove when this exact registration has not been replaced since.
                if (registrations[scopeKey] === registration) registrations.remove(scopeKey)
            }
        }
    }

    /**
     * Returns null when nothing is registered for the key or the registration was removed.
     */
    fun current(scopeKey: String): OrbProfileUnderstandDelegate? {
        return synchronized(registrations) { registrations[scopeKey]?.delegate }
    }

    private data class Registration(
        val scopeKey: String,
        val delegate: OrbProfileUnderstandDelegate,
    )
}
