/*
 * Tracks the highest admitted generation for each scope so that older generations are rejected,
 * and clear() forgets every scope.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.common.interaction.InteractionGenerationScope

internal class InteractionRealtimeGenerationLedger {
    private val highestByScope = mutableMapOf<InteractionGenerationScope, Long>()

    /**
     * Equal generations pass: with 5 recorded, admit(5) and admit(7) return true, admit(4) returns
     * false, and zero or a negative value is never recorded.
     */
    fun admit(scope: InteractionGenerationScope, generation: Long): Boolean {
        if (generation <= 0L) return false
        val current = highestByScope[scope]
        if (current != null && generation < current) return false
        // Long.MIN_VALUE is used when the scope is new, so the first positive generation is
        // stored.
        highestByScope[scope] = maxOf(current ?: Long.MIN_VALUE, generation)
        return true
    }

    fun current(scope: InteractionGenerationScope): Long? = highestByScope[scope]

    fun clear() {
        highestByScope.clear()
    }
}
