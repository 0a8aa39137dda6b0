/*
 * Holds at most one `OrbActivityUnderstandDelegate` per scope key, in a map guarded by its own
 * lock. `register` replaces any earlier delegate for that key and returns an unregister callback.
 * `current` and `hasDelegate` read the map, and `isStillCurrent` uses `hasDelegate` for
 * `activity_understand` runs.
 */
package com.belleria.app.ui.orb

internal object OrbActivityUnderstandCoordinator {
    private data class Registration(
        val scopeKey: String,
        val delegate: OrbActivityUnderstandDelegate
    )

    private val registrations = linkedMapOf<String, Registration>()

    fun register(scopeKey: String, delegate: OrbActivityUnderstandDelegate): () -> Unit {
        val registration = Registration(scopeKey, delegate)
        synchronized(registrations) {
            registrations[scopeKey] = registration
        }
        return {
            synchronized(registrations) {
                // The identity check keeps a stale callback from removing a newer registration
                // that replaced this one under the same key.
                if (registrations[scopeKey] === registration) {
                    registrations.remove(scopeKey)
                }
            }
        }
    }

    fun current(scopeKey: String): OrbActivityUnderstandDelegate? =
        synchronized(registrations) { registrations[scopeKey]?.delegate }

    fun hasDelegate(scopeKey: String): Boolean =
        synchronized(registrations) { registrations.containsKey(scopeKey) }
}
