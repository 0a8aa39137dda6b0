/*
 * Holds published context results in a state flow for observers, skipping repeated ids and keeping
 * at most sixteen pending until consume removes them, all under one lock.
 */
package com.belleria.core.ui.orb

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object OrbContextResultCenter {
    private const val MAX_PENDING_RESULTS = 16

    private val lock = Any()
    private val deliveredIds = LinkedHashSet<String>()
    private val _pending = MutableStateFlow<List<OrbContextResult>>(emptyList())
    val pending: StateFlow<List<OrbContextResult>> = _pending.asStateFlow()

    fun publish(result: OrbContextResult) {
        if (result.id.isBlank() || result.actionId.isBlank()) return
        synchronized(lock) {
            // A repeated id is ignored even after consume, as long as it is still among the 64
            // most recently remembered ids.
            if (!deliveredIds.add(result.id)) return
            while (deliveredIds.size > 64) deliveredIds.remove(deliveredIds.first())
            // With 16 results already pending, a new result pushes out the oldest.
            _pending.value = (_pending.value + result).takeLast(MAX_PENDING_RESULTS)
        }
    }

    fun consume(id: String) {
        synchronized(lock) {
            _pending.value = _pending.value.filterNot { it.id == id }
        }
    }

    internal fun resetForTest() {
        synchronized(lock) {
            deliveredIds.clear()
            _pending.value = emptyList()
        }
    }
}
