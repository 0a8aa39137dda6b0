/*
 * Keeps one order-status-explain delegate per scope key for the whole process. register replaces
 * any earlier delegate for that key and returns an unregister function. All reads and writes lock
 * the same map.
 */
package com.belleria.app.ui.orb

object OrbOrderStatusExplainCoordinator {

    /**
     * The map is its own lock; it is only touched inside synchronized blocks.
     */
    private val registrations = mutableMapOf<String, Registration>()

    fun register(
        scopeKey: String,
        delegate: OrbOrderStatusExplainDelegate,
    ): () -> Unit {
        val registration = Registration(scopeKey = scopeKey, delegate = delegate)
        synchronized(registrations) { registrations[scopeKey] = registration }
        // Calling the returned function twice is harmless: the second call finds no matching
        // entry.
        return {
            synchronized(registrations) {
                // Only remove when this exact registration has not been replaced since.
                if (registrations[scopeKey] === registration) registrations.remove(scopeKey)
            }
        }
    }

    fun current(scopeKey: String): OrbOrderStatusExplainDelegate? {
        return synchronized(registrations) { registrations[scopeKey]?.delegate }
    }

    /**
     * True while a registration exists, even before its delegate is used.
     */
    fun hasDelegate(scopeKey: String): Boolean = synchronized(registrations) {
        registrations.containsKey(scopeKey)
    }

    private data class Registration(
        val scopeKey: String,
        val delegate: OrbOrderStatusExplainDelegate,
    )
}
